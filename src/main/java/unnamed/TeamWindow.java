/*
 * Shows the party members of a TargetList with selectors for the distribution mode and quality
 * requirement, and turns user choices into packets sent through the GameScreen. The list gets its
 * rows from getData and getItemLabel. Tapping a row opens a six-entry action menu whose
 * selection comes back to onResize. Captain rank 2 on the current unit, rechecked on every paint,
 * unlocks the selector arrows, the change button and the captain-only menu entries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TeamWindow extends ButtonDialog
{
  private GameScreen navigator;
  private Pursuit selectedUnit;
  private Pursuit currentUnit;
  private OptionSelector distributionChoice = new OptionSelector("Распределение", new String[]{"Бесплатное", "Dice распределение", "Капитан распределения"}, this);
  private OptionSelector qualityChoice = new OptionSelector("Требования к качеству", new String[]{"Зеленый", "Синий", "Пурпурный"}, this);

  private Button2 changeButton = new Button2("Изменение", this, 3);
  public ItemListView unitList;
  private boolean isCaptain;

  public TeamWindow(TargetList targets, Pursuit currentUnit, GameScreen navigator) {
    super("Пати");
	  this.title = "Пати";
    this.name = "TeamWindow";
    this.currentUnit = currentUnit;
    this.navigator = navigator;

    this.leftButton = 2;
    this.rightButton = 1;

    int innerWidth = this.getInnerWidth();
    this.distributionChoice.setWidth(innerWidth);
    this.distributionChoice.setHeight(Fonts.lineHeight + 4);
    this.qualityChoice.setWidth(innerWidth);
    this.qualityChoice.setHeight(Fonts.lineHeight + 4);
    // A flags value of 0 leaves the quality selector at its default; flags 1 to 3 map to indices 0
    // to 2, mirrored by the +1 when sending.
    if(targets != null) {
      this.distributionChoice.setSelectedIndex(targets.getMode());
      if(targets.getFlags() != 0) {
        this.qualityChoice.setSelectedIndex(targets.getFlags() - 1);
      }
    }

    // Hidden until a paint finds that the current unit is captain.
    this.changeButton.setVisible(false);

    Container settings;
    (settings = new Container(8, this.buttonHeight, this.getInnerWidth(), 30)).addChild(new Widget2("Распределение"));
    settings.addChild(this.distributionChoice);
    settings.addChild(this.qualityChoice);
    settings.addChild(this.changeButton);
    settings.setLayout(new GridLayout(3, 1));
    settings.setHeight(settings.getLayout().measure(settings).getHeight());
    // The list takes the inner height left after the settings block and a 20-pixel margin; the
    // separator and the settings are then stacked directly below the list.
    int listHeight = this.getInnerHeight() - settings.getHeight() - 20;
    this.unitList = new ItemListView(8, this.buttonHeight, innerWidth, listHeight, this);
    this.unitList.viewType = 2;
    this.unitList.setItemHeight(ImageLib.cardBackground.getHeight() + 2);
    this.unitList.setSelectedItem(targets);
    this.unitList.setCommandListener(this);
    this.unitList.setChangeListener(this);
    this.unitList.reloadItems();
    this.addChild(this.unitList);
    TiledImageBar separator = new TiledImageBar(this.unitList.getY() + listHeight, this.getWidth());
    settings.setY(separator.getY() + separator.getHeight());
    this.addChild(separator);
    this.addChild(settings);

    this.addChild(new TiledImageBar(this.getHeight() - 8 - bottomBarHeight - 8, this.getWidth()));
    // Binds command -7 to action 55, which goes back.
    this.addCommand2(-7, new Button2("", this, 55));
    this.refocus();
  }

  protected final void paintSelf(Graphics graphics, Window window) {
    super.paintSelf(graphics, window);
    // Recomputed on every paint, so onEvent's permission checks use the rank seen at the last
    // paint.
    this.isCaptain = this.currentUnit.getRank() == 2;
    this.distributionChoice.setShowArrows(this.isCaptain);
    this.qualityChoice.setShowArrows(this.isCaptain);
    this.changeButton.setVisible(this.isCaptain);
  }

  public final void onResize(Widget source) {
    if(source instanceof Button2) {
      Button2 button;
      switch((button = (Button2)source).getActionId()) {
      case 3:
        // Sends the chosen indices and hides the button until the next paint shows it again.
        this.navigator.sendPacket(PacketBuilder.createPacket3851((byte)this.distributionChoice.getSelectedIndex(), (byte)(this.qualityChoice.getSelectedIndex() + 1)), false);
        button.setVisible(false);
        break;
      case 53:
        this.closeDialog();
        return;
      case 55:
        this.back();
        return;
      default:
        break;
      }
    } else if(source instanceof OptionSelector) {
    } else if(source instanceof Component) {
      Vector items;
      // An empty selection opens nothing; otherwise the first selected member becomes the target
      // of the menu actions.
      if(!(items = ((Component)source).getItems()).isEmpty()) {
        this.selectedUnit = (Pursuit)items.firstElement();
        Window menu;
        SelectList options = (SelectList)(menu = GraphicsUtil.createListScreen(new String[]{"Найти товарища пати", "Покинуть пати", "Выгнали из пати", "Повышение капитана", "Растворение пати", "Взаимодействие"}, 0, this, true)).getChild(0);
        if(!this.isCaptain) {
          // Entries 2 to 4 act on other members or on the whole party and are disabled for
          // non-captains.
          options.setEnabled(2, false);
          options.setEnabled(3, false);
          options.setEnabled(4, false);
        }

        // Entry 0 routes toward the chosen member, so it is disabled when that member is the
        // current unit.
        if(this.selectedUnit == this.currentUnit) {
          options.setEnabled(0, false);
        }

        this.openDialog(menu);
      }
    } else if(source instanceof SelectList) {
      // The menu closes before acting so any dialog opened next sits over this window.
      this.closeDialog();
      switch(((SelectList)source).getSelected()) {
      case 0:
        if(this.selectedUnit != null) {
          // Routing is skipped when no member was chosen, and the controller status is set only
          // when a controller exists.
          this.currentUnit.routeTo(this.selectedUnit.getTileX(), this.selectedUnit.getTileY(), this.selectedUnit.getMapId());
          if(this.currentUnit.getPath() != null) {
            this.currentUnit.getPath().setIndex(1);
          }

          App.getInstance().stopTracking("Прерванный следить！");
          display.refresh();
          return;
        }
        break;
      case 1:
        // Entry 1 sends the current unit's own id in the same packet that entry 2 sends for the
        // chosen member, then leaves the window.
        this.navigator.sendPacket(PacketBuilder.createPacket3848(this.currentUnit.getId()), false);
        this.back();
        return;
      case 2:
        this.navigator.sendPacket(PacketBuilder.createPacket3848(this.selectedUnit.getId()), false);
        return;
      case 3:
        this.navigator.sendPacket(PacketBuilder.createPacket3849(this.selectedUnit.getId()), false);
        return;
      case 4:
        this.navigator.sendPacket(PacketBuilder.createPacket3844(), false);
        return;
      case 5:
        this.openDialog(new PlayerContextMenu(this.navigator, this.selectedUnit, this.currentUnit));
        break;
      default:
        break;
      }
    }

  }

  public final Object[] getData(Object source) {
    return source == null?null:((TargetList)source).getResults();
  }

  /**
   * Builds "name(details)". Details hold the captain marker and, for units other than the local
   * one, their second name when it differs from the local unit's, plus their tile coordinates. For
   * example, position 320,160 with 32-pixel tiles gives "10,5". With no details, the bare display
   * name is returned.
   */
  public final String getItemLabel(Object item) {
    Pursuit unit = (Pursuit)item;
    String details = "";
    if(unit.getRank() == 2) {
      details = details + "Капитан";
    }

    if(App.getInstance().getPlayer() != unit) {
      if(!App.getInstance().getPlayer().getMapId().equals(unit.getMapId())) {
        details = details + unit.getMapId() + " ";
      }

      details = details + unit.getTileX() / App.getInstance().getMap().getTileWidth() + "," + unit.getTileY() / App.getInstance().getMap().getTileHeight();
    }

    String label;
    if(details.length() == 0) {
      label = unit.getName();
    } else {
      label = unit.getName() + "(" + details + ")";
    }

    return label;
  }
}
