/*
 * Shows one mail message for reading or builds a draft for sending, using the shared SlotSet held
 * in BattleData as the draft. Recipient, subject and body are typed into a native LCDUI Form;
 * confirming copies them into the draft, and refresh rebuilds the canvas layout from it. Buttons,
 * soft keys and dialogs all report back through onResize, keyed by action id; the options menu (id
 * 5) opens a list whose choice returns through the SelectList branch. Sending builds a packet from
 * the draft and then resetDraft replaces the shared state with an empty SlotSet.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import module.GameControl;

public final class MessageEditScreen extends ButtonDialog implements ActionHandler, CommandListener
{
	private GameScreen gameScreen;

	/**
	 * Selects the variant: 0 shows a received message read-only, 1 composes with attachments and
	 * money, 2 is the reduced form that sends only subject and body.
	 */
	private int mode = 0;


	private Form editForm = null;
	private Command confirmCommand;
	private Command backCommand;
	private TextField bodyField;
	private TextField targetField;
	private TextField subjectField;

	/**
	 * Bound at construction to the shared state; resetDraft rebinds it, so any other holder of the
	 * old SlotSet keeps the old contents.
	 */
	private SlotSet draft = BattleData.getInstance().state;
	/**
	 * Static values read by actions 3 and 4: the slot to fill and the upper bound accepted for the
	 * entered quantity.
	 */
	public static int currentIndex = 0;
	public static int maxErrors = 0;

	/**
	 * When set, the Form's back command also leaves this screen, because the editor was entered
	 * directly rather than from the options menu.
	 */
	private boolean fromReply = false;

	private Widget2 bodyLabel;
	
	private Widget2 subjectLabel;
	private Widget2 targetLabel;
	private Widget2 extraMoneyLabel;
	private Widget2 extraSlitLabel;
	private Widget2 collectLabel;

	private Widget2 attachmentLabel;
	private Widget2 hintItem;

	private ItemGridView attachmentList;
	private BodyBox bodyBox;

	

	public MessageEditScreen(boolean openEditor, String replyTo, int mode_, GameScreen gameScreen) {
		super(0, 0, gameScreen.getWidth(), gameScreen.getHeight());
		this.gameScreen = gameScreen;
		this.mode = mode_;
		setText(String.valueOf("Содержание сообщения"));
		this.title = String.valueOf("Содержание сообщения");
		this.name = String.valueOf("EmailWindow:mailcontent");
		setLeftButton(2);
		this.editForm = new Form(String.valueOf("Изменение буквы"));
		this.confirmCommand = new Command(String.valueOf("Подтверждение"), Command.OK, 1);
		this.backCommand = new Command(String.valueOf("Назад"), Command.BACK, 1);
		// Maximum lengths: 12 characters for recipient and subject, 150 for the body.
		this.targetField = new TextField(String.valueOf("Чтобы："), "", 12, 0);
		this.subjectField = new TextField(String.valueOf("Название："), "", 12, 0);
		this.bodyField = new TextField(String.valueOf("Содержание："), "", 150, 0);
		this.editForm.addCommand(this.confirmCommand);
		this.editForm.addCommand(this.backCommand);
		
		// In mode 2 the recipient is fixed, so the form shows replyTo as plain text instead of an
		// editable field.
		if (mode_ == 2) {
			this.editForm.append(replyTo);
		} else {
			this.editForm.append(this.targetField);
		}
		this.editForm.append(this.subjectField);
		this.editForm.append(this.bodyField);
		this.editForm.setCommandListener(this);
		
		bodyLabel = new Widget2("Чтение сообщения");
		bodyLabel.setX(8);
		bodyLabel.setY(buttonHeight);
		addChild(bodyLabel);

		// These labels start hidden; refresh shows and positions only those whose draft values are
		// set.
		targetLabel = new Widget2("");
		targetLabel.setX(8);
		targetLabel.setWidth(getInnerWidth());
		targetLabel.setVisible(false);
		addChild(targetLabel);

		subjectLabel = new Widget2("");	
		subjectLabel.setX(8);
		subjectLabel.setWidth(getInnerWidth());
		subjectLabel.setVisible(false);
		addChild(subjectLabel);

		extraMoneyLabel = new Widget2("");	
		extraMoneyLabel.setX(8);
		extraMoneyLabel.setWidth(getInnerWidth());
		extraMoneyLabel.setVisible(false);
		addChild(extraMoneyLabel);

		extraSlitLabel = new Widget2("");
		extraSlitLabel.setX(8);
		extraSlitLabel.setWidth(getInnerWidth());
		extraSlitLabel.setVisible(false);
		addChild(extraSlitLabel);

		collectLabel = new Widget2("");
		collectLabel.setX(8);
		collectLabel.setWidth(getInnerWidth());
		collectLabel.setVisible(false);
		addChild(collectLabel);

		attachmentLabel = new Widget2("Приложение：");
		attachmentLabel.setX(8);
		attachmentLabel.setVisible(false);
		addChild(attachmentLabel);
		attachmentList = new ItemGridView(draft.slotTable, null, this);
		attachmentList.onPageUp(6);
		attachmentList.scrollToRow(1);
		attachmentList.setX(8 + attachmentLabel.getWidth());
		attachmentList.setVisible(false);
		addChild(attachmentList);

		bodyBox = new BodyBox(getInnerWidth(), 0);
		bodyBox.setX(8);
		bodyBox.setVisible(false);
		addChild(bodyBox);

		hintItem = createTextField("Нажмите [#]");
		hintItem.setVisible(false);
		addChild(hintItem);

		// Modes 1 and 2 lay out as composing, mode 0 as reading.
		refresh(mode_ != 0);

		// Key codes -6 and -5 both open the options menu; -7 goes to action 55, which closes info
		// mode or discards the draft.
		addCommand2(-6, new Button2("", this, 5));
		addCommand2(-5, new Button2("", this, 5));
		addCommand2(-7, new Button2("", this, 55));

		refocus();

		// Opening the editor straight away puts the Form in front of this canvas; replyTo, when
		// present, prefills the recipient.
		if (openEditor) {
			fromReply = true;
			if (!(replyTo == null)) {
				this.targetField.setString(replyTo);
			}
			gameScreen.getDisplay().setCurrent(this.editForm);
		}
	}

	@Override
	public void onResize(Widget widget) {
		if (widget instanceof Button2) {
			switch (((Button2)widget).getActionId()) {
				case 0:
					bodyBox.advanceScroll(true);
					return;
				case 1:
					try {
					// On a parse failure the alert opens and the input dialog stays open so the
					// value can be retyped; refresh runs before closeDialog on success.
					draft.level = Integer.parseInt(GraphicsUtil.optionList.getText());
					refresh(true);
					} catch (Exception e) {
						openDialog(new Alert2("Ошибки при вводе данных", true));
						return;
					}

					closeDialog();
					return;
				case 2:
					try {
					this.draft.rank = Integer.parseInt(GraphicsUtil.optionList.getText());
					refresh(true);
					} catch (Exception e) {
						openDialog(new Alert2("Ошибки при вводе данных", true));
						return;
					}
					closeDialog();
					return;
				case 3:
					try {
						// Accepts only 1..maxErrors; with maxErrors 5, input 7 shows the count
						// alert and 0 is rejected too.
						if (Integer.parseInt(GraphicsUtil.optionList.getText()) > 0 && Integer.parseInt(GraphicsUtil.optionList.getText()) <= maxErrors) {
							this.draft.assignSlot(App.getInstance().getPlayer().getSendBuffer(), currentIndex, Integer.parseInt(GraphicsUtil.optionList.getText()));
							refresh(true);
							closeDialog();
						} else {
							openDialog(new Alert2("Количество ошибок ввода", true));
							return;
						}
					} catch (Exception e) {
						openDialog(new Alert2("Ошибки при вводе данных", true));
						return;
					}
					
					break;
				
				// Confirmed delete: asks the server to act on the selected message, removes it
				// locally and keeps selectedIndex in range.
				case 6: {
					BattleData data = BattleData.getInstance();
					Attachment selected = data.getSelected();
					if (selected != null) {
						gameScreen.send(PacketBuilder.buildLongReport(selected.id), false);
						data.list.removeElementAt(data.selectedIndex);
						// With 3 messages and index 2, removal leaves size 2 and the index drops
						// to 1; removing the only message leaves -1.
						if (data.selectedIndex >= data.list.size()) {
							data.selectedIndex--;
						}
					}
					// The list window, if open, reloads so the deleted entry disappears before
					// this screen closes.
					EmailListWindow listWindow = (EmailListWindow) GraphicsUtil.findByName(getOwner(), "Список адресатов");
					if (listWindow != null) {
						listWindow.messageList.reloadItems();
					}
					back();
					return;
				}
				case 7:
					closeDialog();
					return;
				case 55:
					// In mode 1 the grid is showing item info, so the key only leaves that mode;
					// otherwise the draft is discarded.
					if (menu.getMode() == 1) {
						menu.setMode(0);
						attachmentList.updateInfo();
						return;
					}
					resetDraft();
					back();
					return;
				case 4:
					draft.assignSlot(App.getInstance().getPlayer().getSendBuffer(), this.currentIndex, 1);
					
					refresh(true);
					return;
// options menu
				case 5:
					// The labels built here are matched by exact string in the SelectList branch,
					// so both places must change together.
					String[] array;
					if (mode == 2) {
						array = new String[] { "Отправь по почте", "Изминить содержание" };
					} else if (mode == 1) {
						array = new String[] {"Отправь по почте", "Изминить содержание", "Доп реквизиты", "Доп деньги", "Собирать"};
					} else {
						Attachment a = BattleData.getInstance().getSelected();
						String lastItem;
						// A message with sentCount above 0 offers forwarding in place of trash;
						// both lead to the same confirmation.
						if (a != null && a.sentCount > 0) {
							lastItem = "Перенаправить сообщение";
						} else {
							lastItem = "Мусор";
						}
						array = new String[] {"Открыть", "Выдержка вложения", "Ответить", lastItem};
					}
					getWindow().openDialog(GraphicsUtil.createListScreen(array, 51, this, true));
					return;
				case 51:
				case 53:
					closeDialog();
					return;
			}
			return;
		}
		else if (widget instanceof SelectList) {
			int sel = ((SelectList)widget).getSelected();
			String item = ((SelectList)widget).getItem(sel);

			if (item.equals("Отправь по почте")) {
				MessageEditScreen screen = this;

				if (mode == 2) {
					screen.gameScreen.send(PacketBuilder.buildByteTwoStringPacket((byte) -1, screen.draft.name, screen.draft.title), false);
				} else {
					// Per-slot counts are copied into a parallel array so the packet carries slot
					// ids and amounts side by side.
					EntryRecord[] records = screen.draft.slotTable.getItems();
					int[] counts = new int[records.length];
					for (int i = 0; i < counts.length; i++) {
						counts[i] = records[i].count;
					}
					screen.gameScreen.send(PacketBuilder.buildIntArrays(screen.draft.hint, screen.draft.name, screen.draft.title, screen.draft.slots, counts, screen.draft.level, screen.draft.rank), false);
				}

				// The draft is cleared after every send in both branches, so a later screen starts
				// empty.
				screen.resetDraft();
				back();
			} else if (item.equals("Изминить содержание")) {
				gameScreen.getDisplay().setCurrent(this.editForm);
				closeDialog();
			} else if (item.equals("Доп реквизиты")) {
				closeDialog();
				InventoryWindow inventoryWindow = new InventoryWindow(App.getInstance().getPlayer(), "Вставить элемент", 5, gameScreen);
				inventoryWindow.parentWindow = this;
				openDialog(inventoryWindow);
			} else if (item.equals("Доп деньги")) {
				openDialog(GraphicsUtil.createMessageDialog(1, this, "Доп деньги", gameScreen));
			} else if (item.equals("Собирать")) {
				openDialog(GraphicsUtil.createMessageDialog(2, this, "Остальные деньги", gameScreen));
			} else if (item.equals("Ответить")) {
				// The sender is read before resetDraft, which replaces the draft it belongs to.
				String reply = this.draft.sender;
				resetDraft();
				this.targetField.setString(reply);
				mode = 1;
				fromReply = true;
				gameScreen.getDisplay().setCurrent(this.editForm);
				closeDialog();
			} else if (item.equals("Мусор") || item.equals("Перенаправить сообщение")) {
				// The warning is added when the draft holds attachments or a nonzero level.
				String attachmentNote = draft.slotTable.getUsedCount() == 0 && draft.level == 0 ? "" : "\nЕ-Почта с вложениями！！！";
				Alert2 alert = new Alert2("Вы уверены удалить？" + attachmentNote, 2);
				// Action ids 7 and 6 route the answer back to onResize: 7 just closes, 6 deletes.
				alert.addButton(new Button2("Нет", this, 7));
				alert.addButton(new Button2("Есть", this, 6));
				alert.setFlags(0);
				replaceDialog(alert);
			} else if (item.equals("Открыть")) {
				attachmentList.toggleInfo();
				attachmentList.updateInfo();
				closeDialog();
			} else if (item.equals("Выдержка вложения")) {
				Attachment a = BattleData.getInstance().getSelected();
				if (a != null) {
					gameScreen.send(PacketBuilder.buildExtractPacket(a.id), false);
				}
				closeDialog();
			}
		} 
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == this.confirmCommand) {
			// All three fields must be non-empty; the modal alert's timeout -2 is Alert.FOREVER,
			// so it stays until dismissed.
			if (this.targetField.getString().length() <= 0 || this.bodyField.getString().length() <= 0 || this.subjectField.getString().length() <= 0) {
				Alert a = new Alert("Ошибки при вводе данных");
				a.setString("Введите содержимое сообщения");
				a.setTimeout(-2);
				gameScreen.getDisplay().setCurrent(a);
				return;
			}
			// The body text is stored in draft.title and the subject in draft.name; refresh reads
			// them back the same way.
			this.draft.hint = this.targetField.getString();
			this.draft.title = this.bodyField.getString();
			this.draft.name = this.subjectField.getString();
			gameScreen.getDisplay().setCurrent(GameControl.instance);
			refresh(true);
		}
		else if (command == this.backCommand) {
			gameScreen.getDisplay().setCurrent(GameControl.instance);
			if (fromReply) {
				back();
			}
		}
	}

	@Override
	public String getLabel(EntryRecord entry) {
		return null;
	}

	@Override
	public Object getValue(EntryRecord entry) {
		// Returns the registry item and, when it has no cached popup details, also requests them
		// from the server; the item is returned either way.
		Item item = Registry.instance.get(entry.id);
		if (item == null || entry.id == -1) {
			return null;
		}
		if (Popup.cache.get(item) == null) {
			gameScreen.send(PacketBuilder.createPacket253(item.getId()), false);
		}

		return item;
	}

	@Override
	public boolean accepts(EntryRecord entry) {
		return false;
	}

	@Override
	public void onEvent(ItemSource parent, int index, String action, int count) {
		if (action.equals("Открыть")) {
			attachmentList.toggleInfo();
		} else if (action.equals("Отменить")) {
			// take the item back out of the draft and free it in the inventory
			App.getInstance().getPlayer().getSendBuffer().getItems()[index].active = false;
			draft.slotTable.clearSlot(index);
			draft.slots[index] = -1;
			getMenu().reset();
		}
	}

	public void refresh(boolean composing) {
		// Widgets are stacked top-down from below the button row; each visible one is placed at y
		// and y then grows by its height.
		int y = buttonHeight;

		if (draft != null) {
			if (composing) {
				targetLabel.setText("Цели：" + draft.hint);
			} else if (draft.sender == null) {
				targetLabel.setText("Пустой");
			} else {
				targetLabel.setText("От：" + draft.sender);
			}

			targetLabel.setVisible(true);
			targetLabel.setY(y);
			y += subjectLabel.getHeight();

			if (draft.name == null) {
				subjectLabel.setText("Пустой");
			} else {
				subjectLabel.setText("Название：" + draft.name);
			}

			subjectLabel.setVisible(true);
			subjectLabel.setY(y);

			y += subjectLabel.getHeight();

			// Attachments show only when at least one slot is used; only while composing can they
			// be removed.
			if (draft.slotTable.getUsedCount() > 0) {
				attachmentLabel.setY(y);
				if (composing) {
					attachmentList.menuItems = new String[] {"Открыть", "Отменить"};
				} else {
					attachmentList.menuItems = new String[] {"Открыть"};
				}

				attachmentList.setItems(draft.slotTable);
				attachmentList.setY(y);

				// The shorter of label and grid is centred on the taller: label 20 high, grid 30
				// high puts the label at y+5 and advances y by 30.
				if (attachmentLabel.getHeight() > attachmentList.getHeight()) {
					attachmentList.setY(y + (attachmentLabel.getHeight() - attachmentList.getHeight()) / 2);
					y += attachmentLabel.getHeight();
				} else {
					attachmentLabel.setY(y + (attachmentList.getHeight() - attachmentLabel.getHeight()) / 2);
					y += attachmentList.getHeight();
				}

				attachmentLabel.setVisible(true);
				attachmentList.setVisible(true);
			} else {
				attachmentLabel.setVisible(false);
				attachmentList.setVisible(false);
			}

			if (draft.level > 0) {
				extraMoneyLabel.setText("Доп деньги：" + draft.level);
				extraMoneyLabel.setVisible(true);
				extraMoneyLabel.setY(y);
				y += extraMoneyLabel.getHeight();
			} else {
				extraMoneyLabel.setVisible(false);
			}

			if (draft.count > 0) {
				extraSlitLabel.setText("Доп слитка：" + draft.count);
				extraSlitLabel.setVisible(true);
				extraSlitLabel.setY(y);
				y += extraSlitLabel.getHeight();
			} else {
				extraSlitLabel.setVisible(false);
			}

			if (draft.rank > 0) {
				if (composing) {
					collectLabel.setText("Сбор：" + draft.rank);
				} else {
					collectLabel.setText("Сумма задолжности：" + draft.rank);
				}
				collectLabel.setVisible(true);
				collectLabel.setY(y);
				y += extraMoneyLabel.getHeight();
			} else {
				collectLabel.setVisible(false);
			}

			bodyBox.setY(y);
			// The body takes what remains: with screen height 320, y 100 and a 30 bottom bar it
			// gets 320-100-8-30 = 182.
			int bodyHeight = (gameScreen.getHeight() - y - 8 - bottomBarHeight);
			bodyBox.setHeight(bodyHeight);

			if (draft.title == null) {
				bodyBox.setText("Нет содержания");
			} else {
				bodyBox.setText(draft.title);
			}

			bodyBox.resetScroll();
			bodyBox.reflow();
			bodyBox.enableBackground(true);

			String tool = "getTotalPage() = " + bodyBox.getPageCount();

			// '#' pages through a body that does not fit on one screen
			if (bodyBox.getPageCount() > 1) {
				hintItem.setVisible(true);
				addCommand2(0x23, new Button2("", this, 0));
			} else {
				hintItem.setVisible(false);
				removeCommand(0x23);
			}

			bodyBox.setVisible(true);

			
			bodyLabel.setVisible(false);
			updateLayout();

			if (!attachmentList.isFocusable()) {
				setFocus(attachmentList);
			}
		} else {
			// Without a draft only the placeholder label is shown; nothing else is laid out.
			bodyLabel.setVisible(true);
		}
	}

	/**
	 * Installs a new empty SlotSet as the shared state and clears the used marks on the player's
	 * send buffer, so attached items become free again.
	 */
	private void resetDraft() {
		BattleData.getInstance().state = new SlotSet();
		draft = BattleData.getInstance().state;
		App.getInstance().getPlayer().getSendBuffer().clearUsed();
	}
}
