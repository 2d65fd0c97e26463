/*
 * A dialog that lists a Pursuit's tasks in a UnitListView. Choosing a task opens an option list,
 * and each option opens a detail window, sends a packet through the GameScreen, starts routing or
 * hands control to parentForm. All widget events arrive at onResize, which dispatches on the
 * source type. A list selection stores selectedTask, and later SelectList choices and confirmation
 * buttons act on that stored task.
 */
package unnamed;

public final class TaskListWindow extends ButtonDialog {
	
	public TaskListWindow(String a, Pursuit b, int c, GameScreen d) {
		super(a);
		name = "TaskListWindow";
		taskList = b;
		mode = c;
		this.store = d;
		setLeftButton(2);
		// The list fills the inner area below the button row, leaving 10 pixels for the image bar
		// placed directly under it.
		UnitListView e = new UnitListView(b, 8, buttonHeight, getInnerWidth(), getInnerHeight() - 10, this);
		addChild(e);
		TiledImageBar f = new TiledImageBar(e.getY() + e.getHeight(), getWidth());
		addChild(f);
		// Action 55 on command -7 is forwarded to parentForm as action 53, or calls back() when
		// there is no parentForm.
		Button2 g = new Button2("", this, 55);
		addCommand2(-7, g);
		refocus();
		ItemList3 i;
		if ((i = b.currentGroup()) != null) {
			e.showItem(i);
		}
	}
	
	public final void onResize(Widget a) {
		if (a instanceof Button2) {
			switch (((Button2) a).getActionId()) {
				case 2: {
					closeDialog();
					break;
				}
				default: {
					break;
				}
				
				case 1: 
				{
					// Action 1 comes from the "Есть" button of the confirmation built for
					// "Отменить"; it sends 3, the template index and 0.
					if (selectedTask != null && selectedTask.getTemplate() != null) {
						store.sendPacket(PacketBuilder.buildByteIntByte((byte) 3, selectedTask.getTemplate().getIndex(), (byte) 0), false);
					}
					closeDialog();
					break;
				}
				case 53: {
					closeDialog();
					return;
				}
				case 55: {
					if (parentForm != null) {
						Button2 m = new Button2("", this, 53);
						parentForm.onResize(m);
					} else {
						back();
					}
					break;
				}
			}
		} 
		else if (a instanceof UnitListView) {
			// Mode 3 offers view, insert and cancel. Otherwise the first option is "Задача" when
			// isValid holds and "Найти" when it does not, and "Общие задачи" appears only when the
			// pursuit has a zone.
			selectedTask = taskList.getRouteItem(UnitListView.getSelectedIndex(), ((UnitListView) a).getSelectedOffset());
			UnitInfo c = selectedTask != null ? selectedTask.getTemplate() : null;
			if (selectedTask == null || c == null) {
				return;
			}
			if (mode == 3) {
				String[] f = new String[]{"Прсмотр", "Вставить задачу", "Отменить"};
				Window r = GraphicsUtil.createListScreen(f, 0, this, true);
				openDialog(r);
			} else {
				if (taskList.getZone() == null) {
					String[] g = new String[]{selectedTask.isValid(c) ? "Задача" : "Найти", "Прсмотр", "Отменить"};
					Window s = GraphicsUtil.createListScreen(g, 0, this, true);
					openDialog(s);
				} else {
					String[] h = new String[]{selectedTask.isValid(c) ? "Задача" : "Найти", "Прсмотр", "Общие задачи", "Отменить"};
					Window t = GraphicsUtil.createListScreen(h, 0, this, true);
					openDialog(t);
				}
			}
		} 
		else if (a instanceof SelectList) {
			SelectList b = (SelectList) a;
			String c = b.getItem(b.getSelected());
			if (c.equals("Прсмотр")) {
				if (selectedTask != null && selectedTask.getTemplate() != null) {
					TaskContentWindow d = new TaskContentWindow(selectedTask, mode, store);
					d.refocus();
					openDialog(d);
				}
			} else if (c.equals("Общие задачи")) {
				if (selectedTask != null && selectedTask.getTemplate() != null) {
					store.sendPacket(PacketBuilder.buildByteIntByte((byte) 4, selectedTask.getTemplate().getIndex(), (byte) 0), false);
				}
				closeDialog();
			} else if (c.equals("Найти")) {
				// selectedTask is non-null here because options open only after a selection with a
				// template. Routes to the first slot that fails isLevelValid and has a
				// description, then quits whether or not one was found.
				UnitInfo e = selectedTask.getTemplate();
				ItemInfo[] f = e.getSlots();
				for (int g = 0; g < f.length; g++) {
					if (!selectedTask.isLevelValid(g, e)) {
						ItemInfo h = f[g];
						if (h.getDescription() != null && h.getDescription().length() > 0) {
							taskList.routeTo(h.getPrice(), h.getCount(), h.getDescription());
							if (taskList.getPath() != null) {
								taskList.getPath().setIndex(1);
							}
							App.getInstance().showMessage("Прерванный！");
							break;
						}
					}
				}
				display.quit();
			} else if (c.equals("Задача")) {
				UnitInfo e = selectedTask.getTemplate();
				taskList.routeTo(e.getHp(), e.getAttack(), e.getSprite());
				if (taskList.getPath() != null) {
					taskList.getPath().setIndex(1);
				}
				App.getInstance().showMessage("Прерванный！");
				display.quit();
			} else if (c.equals("Вставить задачу")) {
				// parentForm must be set on this path, since it is used without a check.
				ElementCache.getInstance().count = selectedTask.getTemplateId();
				Button2 d = new Button2("", this, 5);
				parentForm.onResize(d);
			} else if (c.equals("Отменить")) {
				Alert2 e = new Alert2("Уверены удалить？", 2);
				e.addButton(new Button2("Нет", this, 2));
				e.addButton(new Button2("Есть", this, 1));
				e.setFlags(0);
				e.setTimeout(-2);
				openDialog(e);
			}
		}
	}
	
	private GameScreen store;
	
	private Pursuit taskList = null;
	
	public SizeListener parentForm;
	
	private int mode = 0;
	
	private TaskEntity selectedTask;
}
