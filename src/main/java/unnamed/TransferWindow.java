/*
 * Dialog with three tabs listing map exits, map entries and cached records, through which the
 * player picks a destination. The ItemListView calls back into getData, getIcon, getItemLabel and
 * getItemColor to fill rows for the selected tab. Switching tabs, by list selection or left/right
 * keys, resets the row selection and reloads. The onResize method dispatches widget events.
 * Picking a row quits the display, plans a route to that target, and starts the path at its second
 * entry.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TransferWindow extends ButtonDialog {

	private SelectList tabList;
	public ItemListView listPanel;

	public TransferWindow(int option, GameScreen gameScreen) {
		super("Авто", 7, 1);
		title = "Авто";
		name = "TransferWindow";

		String[] list = new String[] {"ТП", "NPC", "Задания"};
		tabList = new SelectList(1, 0, list);
		tabList.setListener(this);
		tabList.setX(8);
		tabList.setY(buttonHeight);
		tabList.setWidth(getInnerWidth());
		tabList.setSelected(option);

		// The list starts 8 pixels below the tab strip and fills the screen height left after the
		// bottom bar and two 8-pixel margins.
		listPanel = new ItemListView(
				8,
				tabList.getHeight() + tabList.getY() + 8,
				getInnerWidth(),
				gameScreen.getHeight() - (tabList.getHeight() + tabList.getY() + 8) - ((ButtonDialog.bottomBarHeight + 8) + 8),
				this
				);
		listPanel.setCommandListener(this);
		listPanel.setChangeListener(this);
		listPanel.setListener(this);
		listPanel.emptyText = "Пустой";
		listPanel.reloadItems();

		// These bars sit at the bottom edges of the tab strip and the list.
		addChild(new TiledImageBar(tabList.getHeight() + tabList.getY(), getWidth()));
		addChild(new TiledImageBar(listPanel.getHeight() + listPanel.getY(), getWidth()));
		addChild(tabList);
		addChild(listPanel);

		refocus();

		// The only button added here carries action 55, which onResize maps to back().
		addCommand2(
				-7,
				new Button2("", this, 55)
		);
		gameScreen.send(PacketBuilder.buildPing(), false);
	}

	public final void onResize(final Widget widget) {
		Vector result;

		if (widget == tabList) {
			listPanel.setSelectedIndex(0);
			listPanel.reloadItems();

		} else if (widget instanceof Button2) {
			switch (((Button2) widget).getActionId()) {
				case 53:
					closeDialog();
					return;
				case 55:
					back();
					return;
			}

		} else if ((widget instanceof Component) && !(result = ((Component) widget).getItems()).isEmpty()) {
			final Object result2 = result.firstElement();
			display.quit();

			if (result2 instanceof ProximityTrigger) {

				App.getInstance().getPlayer().routeStep(
						((ProximityTrigger) result2).getTileX(),
						((ProximityTrigger) result2).getTileY(),
						App.getInstance().getMap(),false, App.getInstance().getPlayer().getSpeed());


				if (App.getInstance().getPlayer().getPath() != null) {
					App.getInstance().getPlayer().getPath().setIndex(1);
				}
				App.getInstance().showMessage("Прерванный следить\uff01");
				return;
			}
			if (result2 instanceof ItemData) {
				// For map entries, the level and stock fields are passed as the tile coordinates.
				App.getInstance().getPlayer().routeStep(
						((ItemData) result2).level,
						((ItemData) result2).stock,
						App.getInstance().getMap(),false, App.getInstance().getPlayer().getSpeed());

				if (App.getInstance().getPlayer().getPath() != null) {
					App.getInstance().getPlayer().getPath().setIndex(1);
				}
				App.getInstance().showMessage("Прерванный следить\uff01");
				return;
			}
			if (result2 instanceof ItemStats) {
				// Records use routeTo with price, level and description rather than routeStep.
				App.getInstance().getPlayer().routeTo(
						((ItemStats) result2).price,
						((ItemStats) result2).level,
						((ItemStats) result2).description
				);

				if (App.getInstance().getPlayer().getPath() != null) {
					App.getInstance().getPlayer().getPath().setIndex(1);
				}
				App.getInstance().showMessage("Прерванный следить\uff01");
			}
		}
	}

	protected final void onKeyFire(final long keys) {
		final int key = (int) keys;

		// Only acts when the upper 32 bits are zero; other keys still reselect the current tab and
		// reload the list.
		if ((keys >> 32) == 0) {
			int selectedCell = tabList.getSelected();

			// game actions 2 and 5 move to the previous / next tab
			if (gameAction(key) == 2) {
				if (selectedCell > 0) {
					selectedCell--;
				}

			} else if (gameAction(key) == 5) {
				if (selectedCell < tabList.getItems().length - 1) {
					selectedCell++;
				}
			}

			tabList.setSelected(selectedCell);

			listPanel.setSelectedIndex(0);
			listPanel.reloadItems();
		}

	}


	public final Object[] getData(final Object activeTab) {
		// Tab 0 gives exits. Tab 1 gives map entries whose kind is not 7, or null when there are
		// none or widgets is null. Any other tab gives the cached items.
		if (tabList.getSelected() == 0) {
			return App.getInstance().getMap().getExits();
		}
		if (tabList.getSelected() == 1) {
			if(App.getInstance().getMap().widgets==null){
				return null;
			}
			int count = 0;
			for (int i = 0; i < App.getInstance().getMap().widgets.length; i++) {
				if(App.getInstance().getMap().widgets[i].kind!=7){
					count++;
				}

			}
			if(count>0){
				ItemData[] returnItems=new ItemData[count];
				int counter=0;
				for (int i = 0; i < App.getInstance().getMap().widgets.length; i++) {
					if(App.getInstance().getMap().widgets[i].kind!=7){
						returnItems[counter] = App.getInstance().getMap().widgets[i];
						counter++;
					}
				}
				return returnItems;
			} else {
				return null;
			}
		}else{
			return ElementCache.getInstance().items;
		}

	}

	public final Image getIcon(final Object item) {
		int state;

		if(item instanceof ItemData){
			// A nonzero status picks an icon by status minus one; status 1 uses index 0.
			if((state = ItemLookup.getItemStatus(((ItemData) item).name)) != 0) {
				return ImageLib.frameIcons[1][state - 1];
			}
		}
		else if((item instanceof ItemStats)){
			if(((ItemStats) item).kind==0){
				return  ImageLib.frameIcons[1][2];
			}
			else{
				return  ImageLib.frameIcons[1][4];
			}
		}

		return null;
	}


	public final String getItemLabel(final Object item) {
		if (item instanceof ProximityTrigger) {
			return ((ProximityTrigger) item).getName();
		}
		if (item instanceof ItemData) {
			// Kinds other than 0 and 7 get a prefix: description "x" and name "y" give "(x)y".
			if(((ItemData) item).kind!=0 && ((ItemData) item).kind!=7){
				return "("+((ItemData) item).description+")"+((ItemData) item).name;
			}
			else{
				return ((ItemData) item).name;
			}

		}
		if (item instanceof ItemStats) {
			return "("+((ItemStats) item).cost+")"+((ItemStats) item).title+","+((ItemStats) item).description;
		}
		return "";
	}

	public final int getItemColor(final Object item) {

		if (item instanceof ItemStats) {
			final short[] ids = ((ItemStats) item).getIds();
			final short rank = App.getInstance().getPlayer().getLevel();
			// Thresholds in ids[1..4] are checked in ascending order. With player level 10 and
			// ids[1]=5, ids[2]=12, the first check fails and the second returns 15425792.
			if(rank<ids[1]){
				return 16711680;
			}
			else if(rank<ids[2]){
				return 15425792;
			}
			else if(rank<ids[3]){
				return 16773393;
			}
			else if(rank<ids[4]){
				return 65280;
			}
			else{
				return 9803157;
			}
		}
		// Anything that is not a record gets this default colour.
		return 14272695;
	}

}
