/*
 * Builds a full-screen dialog that shows one task, where the mode picks the title, which sections
 * appear and which buttons are wired. The constructor stacks widgets down a scrolling form,
 * placing each at a running offset. The window then acts as listener and data source for its own
 * children. onResize dispatches taps by widget type and action id to send packets through the
 * canvas, route the player or close. getData, getItemLabel and getItemColor feed the requirement
 * list and the countdown widget.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class TaskContentWindow extends ButtonDialog
{
	private GameScreen canvas;
	private Pursuit worldMap;

	/**
	 * Mode passed to the constructor; after construction it only decides whether reward taps and
	 * list taps count as a reward choice (mode 2).
	 */
	private int mode = 0;
	/**
	 * Set only when the source is a TaskEntity, that is in every mode except 1 and 4; otherwise it
	 * stays null, so the timer code checks it first.
	 */
	private TaskEntity activeQuest = null;
	private UnitInfo task = null;
	private ArticleWidget[] rewards = null;
	/**
	 * Index into rewards picked by the user, -1 for none; it is sent as a byte in the claim
	 * packet.
	 */
	private int choosenIndex = -1;
	private Button2 approveButton;
	private ButtonDialog hintDialog;
	private ItemListView requirementList;
	private Container form;

	public TaskContentWindow(Object source, int mode1, GameScreen canvas)
	{
		super(0,0,canvas.getWidth(), canvas.getHeight());
		this.name = "TaskContentWindow";
		this.canvas = canvas;
		mode = mode1;
		worldMap = App.getInstance().getPlayer();
		getMenu().setMode(1);

		// Modes 1 and 4 take a template directly, and every other mode takes a TaskEntity and
		// reads its template, so passing the wrong source type fails with ClassCastException.
		if(mode1 == 1 || mode1 == 4)
		{
			task = (UnitInfo)source;
		}
		else
		{
			task = (activeQuest = (TaskEntity)source).getTemplate();
		}

		if(mode1 == 0 || mode1 == 4)//预览模式
		{
			setText("\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0437\u0430\u0434\u0430\u0447:"+task.getName());
		}
		else if(mode1 == 2)//完成任务奖励选择
		{
			setText("\u041f\u043e\u043b\u043d\u043e\u0435 \u0437\u0430\u0434\u0430\u0447\u0438:"+task.getName());
		}
		else if(mode1 == 6)//任务完成
		{
			setText("\u0417\u0430\u0434\u0430\u0447\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430");
		}
		else if(mode1 == 5)
		{
			setText(task.getName()+"\u041d\u0435\u0437\u0430\u043a\u043e\u043d\u0447\u0435\u043d\u043d\u044b\u0439");
		}
		else if(mode1 == 3)
		{
			setText("\u0412\u0441\u0442\u0430\u0432\u0442\u0435 \u0437\u0430\u0434\u0430\u0447\u0438:"+task.getName());
		}
		else if(mode1 == 1)
		{
			setText("\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430:"+task.getName());
		}
		
		// offset is the y of the next section. Each added widget is placed at offset and advances
		// it by its own height, and the final total becomes the form's scrollable content height.
		int offset = 0;
		// The form is inset 8 px on each side, starts below the title bar and ends 8 px above the
		// bottom bar.
		Container dialog = new Container(8, buttonHeight, canvas.getWidth()-8-8,
		canvas.getHeight()-buttonHeight-8-bottomBarHeight-8);//表单大小
		form = dialog;

		if(mode1 != 6 && mode1 != 2)
		{
			Icon description = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
				"[color=#00ff00]\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435:[/color]\n  "
				+ task.getFlavor(), 0xd9c8b7);
			description.setY(0);
			dialog.addChild(description);
			offset+=description.getHeight();
		}

		// The countdown appears only for tasks with a nonzero timestamp; its text and colour come
		// from getItemLabel and getItemColor with the Widget2 as source.
		if(activeQuest != null && activeQuest.getTimestamp() != 0)//限量任务
		{
			Widget2 clock = new Widget2(this, dialog.getWidth() - 10, Fonts.font);
			clock.setY(offset);
			dialog.addChild(clock);
			offset+=clock.getHeight();
		}

		ItemInfo[] requirements;

		if(mode1 == 0 || mode1 == 2 || mode1 == 5)
        {
            requirements = task.getSlots();

            if(requirements != null && requirements.length > 0)//需求物品栏
            {
                // The height is one line per requirement plus 8 px, so 3 requirements at
                // lineHeight 20 give 68; rows come from getData.
                requirementList = new ItemListView(0, 0, dialog.getWidth()-10, requirements.length*Fonts.lineHeight+8, this);//高度按照行数计算
                requirementList.setCommandListener(this);
                requirementList.setChangeListener(this);
                requirementList.setListener(this);
                requirementList.setY(offset);
                requirementList.reloadItems();
                dialog.addChild(requirementList);//加入到dialog
                offset += requirementList.getHeight();
            }
        }

		if(mode1 == 0)
		{
			// The target position is shown in tiles: getHp is divided by tile width and getAttack
			// by tile height. Action 50100 routes the player there.
			Button2 progressButton = new Button2("\u0414\u043b\u044f"+task.getPortrait()+"\u041f\u043e\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u043d\u0430\u044f \u0437\u0430\u0434\u0430\u0447\u0430("+task.getHp()/App.getInstance().getMap().getTileWidth()+","+task.getAttack()/App.getInstance().getMap().getTileHeight()+")", this, 50100);
			progressButton.setWidth(dialog.getWidth()-10);
			progressButton.setY(offset);
			dialog.addChild(progressButton);
			offset+=progressButton.getHeight();
		}
		
		// The detail block's text comes from a different task field in modes 2, 5 and 6 than in
		// the rest.
		String rawText = "";
		if(mode1 == 2)
		{
			rawText = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  "+task.getOrigin();
		}
		else if(mode1 == 5)
		{
			rawText = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  "+task.getFaction();
		}
		else if(mode1 == 6)
		{
			rawText = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  "+task.getRarity();
		}
		else
		{
			rawText = "[color=#00ff00]\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e:[/color]\n  "+task.getQuote();
		}
		
		Icon textBlock = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
			rawText, 0xd9c8b7);
		textBlock.setY(offset);
		dialog.addChild(textBlock);
		offset+=textBlock.getHeight();

		if(mode1 != 6)
		{
			// A prerequisite preview is shown only in mode 1 and only when the serial is positive.
			if (task.getSerial() > 0) {
				if (mode1 == 1) {
					Icon nextHint = new Icon(dialog.getWidth() - 10, dialog.getHeight() - 2,
						"[color=#00ff00]\u0421 \u0440\u0435\u043a\u0432\u0438\u0437\u0438\u0442\u043e\u043c\uff1a[/color]"
							, 0xd9c8b7);
					nextHint.setY(offset);
					dialog.addChild(nextHint);
					offset+=nextHint.getHeight();

					// An action id of -1 makes onResize ignore taps on this tile.
					ArticleWidget picture = new ArticleWidget(task.getSerial(), -1, this, -1, canvas);
					picture.highlighted2 = true;
					picture.setY(offset);
					picture.setWidth(dialog.getWidth()-10);
					dialog.addChild(picture);
					offset+=picture.getHeight();
				}
			}
		}

		if(mode1 != 6)
		{
			// Reward items the user can choose from
			if(task.getLongValues() != null
					&& task.getLongValues().length > 0
					&& task.getFlagData() != null
					&& task.getFlagData().length > 0)
			{
				String rangeHintString;
				if (task.getLongValues().length == 1) {
					rangeHintString = "[color=#00ff00]\u041a\u0432\u044d\u0441\u0442\uff1a[/color]";
				} else {
					rangeHintString = "[color=#00ff00]\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043d\u0430\u0433\u0440\u0430\u0434\u0443\uff1a[/color]";
				}
				Icon rangeHint = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
						rangeHintString, 0xd9c8b7);
				rangeHint.setY(offset);
				dialog.addChild(rangeHint);
				offset+=rangeHint.getHeight();

				// There is one tile per getLongValues entry. The action id is the index, so a tap
				// maps straight to choosenIndex. The caption reads getFlagData at the same index,
				// so that array must be at least as long.
				rewards = new ArticleWidget[task.getLongValues().length];
				for(int i=0;i<task.getLongValues().length;i++)
				{
					rewards[i] = new ArticleWidget(task.getLongValues()[i], -1, this, i, canvas);
					rewards[i].setCaption("x"+task.getFlagData()[i]);
					rewards[i].highlighted2 = true;
					rewards[i].setY(offset);
					rewards[i].setWidth(dialog.getWidth()-10);
					dialog.addChild(rewards[i]);
					offset += rewards[i].getHeight();
				}

				if(mode1 == 2)
				{
					// A lone reward is preselected in mode 2, so claiming never stops to ask for a
					// choice.
					if(task.getLongValues().length == 1)
					{
						choosenIndex = 0;
						rewards[0].selected = true;
					}
				}
			}

			String resultMessage = "";

			if(task.getMinCount() > 0 || task.getMaxCount() > 0)
			{
				resultMessage = "[color=#00ff00]\u041f\u043e\u0438\u0441\u043a\uff1a[/color]\n";
				if(task.getMinCount() > 0)
				{
					resultMessage+="  \u041e\u043f\u044b\u0442 \u0431\u043e\u043d\u0443\u0441:"+task.getMinCount()+"\n";
				}

				if(task.getMaxCount() > 0)
				{
					resultMessage+="  \u0424\u0438\u043d\u0430\u043d\u0441\u044b \u0441\u0442\u0438\u043c\u0443\u043b:\u3000"+task.getMaxCount();
				}

				textBlock = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
					resultMessage, 0xd9c8b7);
				textBlock.setY(offset);
				dialog.addChild(textBlock);
				offset+=textBlock.getHeight();
			}

			if(task.isUnlocked())
			{
				resultMessage ="[color=#00ff00]\u041a\u043b\u0430\u043d \u043a\u0432\u0435\u0441\u0442\uff1a[/color]\n";

				if(task.getRange() > 0)
				{
					resultMessage+="  \u041b\u0438\u0447\u043d\u044b\u0439 \u0432\u043a\u043b\u0430\u0434:\u3000"+task.getRange()+"\n";
				}

				if(task.getSpeed() > 0)
				{
					resultMessage+="  \u041a\u043b\u0430\u043d \u043e\u043f\u044b\u0442:\u3000"+task.getSpeed()+"\n";
				}

				if(task.getDefense() > 0)
				{
					resultMessage+="  \u041a\u043b\u0430\u043d \u0441\u0440\u0435\u0434\u0441\u0442\u0432:\u3000"+task.getDefense()+"\n";
				}

				if(task.getCooldown() > 0)
				{
					resultMessage+="  \u0413\u043e\u0440\u0434\u0441\u043a\u043e\u0433\u043e \u0440\u0430\u0437\u0432\u0438\u0442\u0438\u044f:\u3000"+task.getCooldown()+"\n";
				}

				textBlock = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
					resultMessage, 0xd9c8b7);
				textBlock.setY(offset);
				dialog.addChild(textBlock);
				offset+=textBlock.getHeight();
			}

			String[] stats = task.getTags();

			if(stats != null && stats.length > 0 && task.getCounts() != null && task.getCounts().length > 0)
			{
				resultMessage ="[color=#00ff00]\u041d\u0430\u0433\u0440\u0430\u0434\u044b\uff1a[/color]\n";

				// stats and getCounts are read in parallel by index, and entries with a zero count
				// are left out.
				for(int i=0;i <stats.length; i+=1)
				{
					if(task.getCounts()[i] != 0)
					{
						resultMessage+="  "+stats[i]+": "+task.getCounts()[i]+"\n";
					}
				}

				textBlock = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
					resultMessage, 0xd9c8b7);
				textBlock.setY(offset);
				dialog.addChild(textBlock);
				offset+=textBlock.getHeight();
			}

			if(task.getAmmo() > 0)
			{
				resultMessage ="[color=#00ff00]\u041d\u0430\u0433\u0440\u0430\u0434\u044b\uff1a[/color]"+task.getAmmo();
				textBlock = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
					resultMessage, 0xd9c8b7);
				textBlock.setY(offset);
				dialog.addChild(textBlock);
				offset+=textBlock.getHeight();
			}

			if(task.getLabel() != null && task.getLabel().length() > 0)
			{
				// getCount is inserted as the colour value of the markup around the label.
				resultMessage ="[color=#00ff00]\u041f\u0440\u0435\u043c\u0438\u044f\uff1a[/color]"+"[color="+task.getCount()+"]"+task.getLabel()+"[/color]";
				textBlock = new Icon(dialog.getWidth()-10, dialog.getHeight()-2,
					resultMessage, 0xd9c8b7);
				textBlock.setY(offset);
				dialog.addChild(textBlock);
				offset+=textBlock.getHeight();
			}
		}

		// The content height is set only after the form is attached and laid out, and it tells the
		// form how far it may scroll.
		addChild(dialog);
		updateLayout();
		dialog.setContentHeight(offset, true);
		
		// In mode 2 the approve action is 4 (claim), in mode 1 it is 3 and in mode 6 it is 6. Mode
		// 3 gets no approve button.
		if(mode1 == 2)
		{
			setLeftButton(5);//填充左按钮
			approveButton = new Button2("", this, 4);
		}
		else if(mode1 == 1)
		{
			setLeftButton(4);//填充左按钮
			approveButton = new Button2("", this, 3);
		}
		else if(mode1 == 3)
		{
			setLeftButton(-1);
		}
		else if(mode1 == 6)
		{
			setLeftButton(5);//填充左按钮
			approveButton = new Button2("", this, 6);
		}

		if(mode1 == 6)
		{
            // The right key confirms in mode 6 and goes back (55) in every other mode.
            addCommand2(-7, new Button2("", this, 6));
        }
        else
        {
            addCommand2(-7, new Button2("", this, 55));
        }

		// Without an approve button the left key is cleared, so FIRE in onKeyFire does nothing.
		if(approveButton != null)//设置左按钮
		{
			addCommand2(-6, approveButton);
		}
		else
		{
			setLeftButton(-1);//不需要设置左按钮
		}

		refocus();
	}

	public final void onResize(Widget source)
	{
		// In mode 2, tapping a reward tile clears every selection and then marks only the tapped
		// one.
		if(source instanceof ArticleWidget)
		{
			if(((ArticleWidget)source).getActionId() >= 0 && mode == 2)
			{
				for(int i=0; i < rewards.length; i++)
				{
					rewards[i].selected = false;
				}
				choosenIndex = ((ArticleWidget)source).getActionId();
				((ArticleWidget)source).selected = true;
			}
		}
		else if(source instanceof Button2)
		{
			switch(((Button2)source).getActionId())
			{
				case 3:
				{
					// Sends a packet built from 1, the task index and 0, then closes.
					canvas.sendPacket(PacketBuilder.buildByteIntByte((byte)1, task.getIndex(), (byte)0), false);
					display.quit();
					return;
				}
				case 4:
				{
					// With several rewards and none picked, it focuses the first one and shows an
					// alert instead of sending.
					if(choosenIndex == -1 && rewards != null && rewards.length > 1)
					{
						setFocus(rewards[0]);
						openDialog(new Alert2("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043d\u0430\u0433\u0440\u0430\u0434\u0443\uff0c\u0437\u0430 \u043c\u0438\u0441\u0441\u0438\u044e.", true));
						return;
					}
					TaskContentWindow window = this;
					// choosenIndex is sent as a byte; with no reward tiles it stays -1.
					canvas.sendPacket(PacketBuilder.buildByteIntByte((byte)2, window.task.getIndex(), (byte)choosenIndex), false);
					// When the rarity text is non-empty, this window is swapped for a mode 6
					// window, whose detail block shows that text; otherwise it just closes.
					if (window.task.getRarity() != null && window.task.getRarity().length() > 0)
					{
						TaskContentWindow congratsPopup = new TaskContentWindow(window.activeQuest, 6, window.canvas);
						window.getWindow().replaceDialog(congratsPopup);

					} else {
						display.quit();
					}
					return;
				}
				case 5:
				{
					display.quit();
					return;
				}
				case 6:
				{
					// Confirming in mode 6 plays an effect on the player before closing.
					SkillInfo skillInfo = new SkillInfo(4, 7, AvatarData.instance.getAnimation(
						AvatarData.instance.getPartAt(4).getKey(7)), 2, 2000,0,0);

					worldMap.addEffect(skillInfo);
					display.quit();
					break;
				}
				case 53:
				{
					closeDialog();
					hintDialog = null;
					return;
				}
				case 55:
				{
					back();
					return;
				}
				case 50100:
				{
					// Routes the player to the task's target coordinates and sprite, then closes
					// with a message.
					worldMap.routeTo(task.getHp(),
							task.getAttack(),
							task.getSprite());

					if(worldMap.getPath() != null)
						worldMap.getPath().setIndex(1);

					App.getInstance().showMessage("\u041f\u0440\u0435\u0440\u0432\u0430\u043d\u043d\u044b\u0439 \u0441\u043b\u0435\u0434\u0438\u0442\u044c!");
					display.quit();
					break;
				}
				case 50101:
				{
					// Toggles the hint menu's target. If none is set, it takes the focused
					// article, requests its details only when they are not cached, and sets it as
					// the target; otherwise it clears the target.
					if(hintDialog.getMenu().target == null)
					{
						if(hintDialog.getFocus() instanceof ArticleWidget)
						{
							Item item = ((ArticleWidget)hintDialog.getFocus()).getArticle();
							if(item != null)
							{
								if(!Popup.cache.containsKey(item))
								{
									canvas.sendPacket(PacketBuilder.createPacket253(item.getId()), false);//物品id
								}
								hintDialog.getMenu().setTarget(item);
							}
						}
					}
					else
					{
						hintDialog.getMenu().setTarget(null);
					}
					return;
				}
			}
		}
		else if(source instanceof Component)
		{
			// A list tap outside mode 2 routes to the first item's position, but only if that item
			// has a non-empty description; in mode 2 it presses approve instead.
			if(mode != 2)
			{
				Vector components = ((Component)source).getItems();
				if(!components.isEmpty())
				{
					Object first = components.firstElement();
					if(first instanceof ItemInfo)
					{
						ItemInfo requirement = (ItemInfo)first;
						if(requirement.getDescription() != null && requirement.getDescription().length() > 0)
						{
							worldMap.routeTo(requirement.getPrice(),
								requirement.getCount(), requirement.getDescription());

							if(worldMap.getPath() != null)
								worldMap.getPath().setIndex(1);

							App.getInstance().showMessage("\u041f\u0440\u0435\u0440\u0432\u0430\u043d\u043d\u044b\u0439 \u0441\u043b\u0435\u0434\u0438\u0442\u044c!");
							display.quit();
						}
					}
				}
			}
			else if(approveButton != null)
			{
				approveButton.press();
			}
		}
	}
	
	public final Object[] getData(Object source)
	{
		// Returns the task's slots whatever the source, since the requirement list is the only
		// caller here.
		return task.getSlots();
	}
	
	public final Image getIcon(Object source)
	{
		return null;
	}

	public final String getItemLabel(Object source)
	{
		if(source instanceof ItemInfo)
		{
			ItemInfo info = (ItemInfo)source;
			// quantity indexes the progress levels; when it is out of range the label falls
			// through to the final fallback string.
			if(activeQuest.getLevels().length > info.quantity)
			{
				// Categories 0 and 1 share one format, 2 has its own and any other uses the
				// default. All of them show progress against getWeight and tile coordinates.
				switch(info.getCategory())
				{
					case 0:
					case 1:
					{
						return "\u0426\u0435\u043b\u0438:"+info.getText()+"  "+activeQuest.getLevels()[info.quantity]+"/"+info.getWeight()+info.getTitle()+"("+info.getPrice()/App.getInstance().getMap().getTileWidth()+","+info.getCount()/App.getInstance().getMap().getTileHeight()+")";
					}
					case 2:
					{
						return "\u0426\u0435\u043b\u044c:\u0418"+info.getText()+info.getTitle()+"\u0427\u0430\u0442"+activeQuest.getLevels()[info.quantity]+"/"+info.getWeight()+"("+info.getPrice()/App.getInstance().getMap().getTileWidth()+","+info.getCount()/App.getInstance().getMap().getTileHeight()+")";
					}
				}
				return "\u0426\u0435\u043b\u0438:"+info.getText()+info.getTitle()+activeQuest.getLevels()[info.quantity]+"/"+info.getWeight()+"("+info.getPrice()/App.getInstance().getMap().getTileWidth()+","+info.getCount()/App.getInstance().getMap().getTileHeight()+")";
			}
		}
		else if(source instanceof Widget2)
		{
			if(activeQuest != null)
			{
				// Milliseconds left are shown as h:m:s without zero padding. For example,
				// 3,723,000 ms gives 1:2:3. Hours are taken modulo 24, so whole days drop out.
				long delta = activeQuest.getTimestamp()-IoUtils.getTime();
				if(delta > 0)
					return "\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c"+(delta/3600000)%24+":"+(delta/60000)%60+":"+(delta/1000)%60+"";//hh:mm:ss
				return "\u0412 \u0442\u0435\u0447\u0435\u043d\u0438\u0438 \u0434\u043e\u043b\u0433\u043e\u0433\u043e \u0432\u0440\u0435\u043c\u0435\u043d\u0438";
			}
		}
		// Returned for other sources and for out-of-range progress indexes.
		return "\u041c\u0438\u0441\u0441\u0438\u044f \u043e\u0448\u0438\u0431\u043a\u0438";
	}

	protected final void onKeyFire(long keyCode)
	{
		// Only when the high 32 bits are zero is the low half treated as a key code and mapped to
		// a game action, and FIRE then presses approve.
		int code = (int)(keyCode>>32);
		if(code == 0)
		{
			code = gameAction((int)keyCode);//动作
			if(code == Canvas.FIRE)
			{
				if(approveButton != null)
				{
                    approveButton.press();
                }
			}
		}
	}

	public final int getItemColor(Object source)
	{
		// text colour: green while the timed quest runs, red once it has expired
		if(source instanceof Widget2 && activeQuest != null)
		{
			long delta = activeQuest.getTimestamp()-IoUtils.getTime();
			if(delta > 0)
				return 0xff00ff00;
			return 0xffff0000;
		}

		// Default colour, the same one used for the text blocks.
		return 0xd9c8b7;
	}

	public final boolean pointerDragged(int x, int y, int vertical, int horizontal){
		// While the menu is open, drags go to its pager. Otherwise the point is made relative to
		// the form, using the form's position plus this dialog's offset, so that the form scrolls.
		if(menuActive) return menu.pager.pointerDragged(x, y, vertical, horizontal);
		x -= (form.getX()+offsetX);
		y -= (form.getY()+offsetY);
		return form.pointerDragged(x, y, vertical,horizontal);//滚动
	}
}
