/*
 * Skill combination dialog. initialize builds a row of five slot buttons over one StateSwitcher
 * plus a shared text box. The confirm key (action 53) writes the switcher's description into the
 * owner's screen and closes the window. initialize must run before onResize, because it sets
 * owner2.
 */
package unnamed;

public final class SkillCombineWindow extends ButtonDialog {
	// 槽位选择状态器
	private StateSwitcher skills;
	// 父菜单引用（用于更新技能槽UI）
	private MainMenu owner2;

	public SkillCombineWindow() {
		super("\u0421\u043e\u0447\u0435\u0442\u0430\u043d\u0438\u0435 \u043d\u0430\u0432\u044b\u043a\u043e\u0432", 2, 1);
		this.skills = new StateSwitcher();
	}

	@Override
	public final void onResize(final Widget w) {
		// 按钮点击：53 = 确定按钮 → 更新父菜单并关闭窗口
		if (w instanceof Button2) {
			final Button2 button2 = (Button2) w;
			switch (button2.getActionId()) {
				case 53:
					// The owner's screen is cleared, then filled from the switcher's description
					// markup.
					this.owner2.getScreen().clearText();
					this.owner2.getScreen().parseMarkup(this.skills.getDescription());
					w.getWindow().back();
					break;
			}
		}
	}

	public final void initialize(final MainMenu owner2, final SkillWindow closeWindow, final NetworkClient client) {
		this.owner2 = owner2;
		final Renderer2 renderer = owner2.getSlot();
		// 菜单标题
		final String[] options = { "\u0412\u044b\u0431\u043e\u0440 \u043d\u0430\u0432\u044b\u043a\u0430", "\u041e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u043d\u043e\u0435" };
		// 详情显示窗口
		final BodyBox infoBox = new BodyBox(this.getInnerWidth(), 240);
		final Container c = new Container(8, ButtonDialog.buttonHeight, this.getInnerWidth(), 56);
		c.setLayout(new GridLayout(1, 6));
		// Reusing the owner's switcher means the slot buttons edit its states in place; otherwise
		// this window's own switcher starts with every state at DEFAULT.
		if (renderer instanceof StateSwitcher) {
			this.skills = (StateSwitcher) renderer;
		}
		// 否则重置所有槽位
		else {
			for (int i = 0; i < this.skills.states.length; ++i) {
				this.skills.states[i] = Renderer2.DEFAULT;
			}
		}
		// 5个槽位按钮
		for (int index = 0; index < 5; ++index) {
			// All five buttons share the same states array, options and info box, and each one
			// gets the switcher as its pending order.
			final MainMenu button = new MainMenu(index, this.skills.states, options, infoBox, closeWindow, null, owner2, client);
			button.setPendingOrder(this.skills);
			c.addChild(button);
		}
		// 父容器
		this.addChild(c);
		final TiledImageBar upBar = new TiledImageBar(c.getY() + c.getHeight(), this.getWidth());
		this.addChild(upBar);
		// The bottom bar sits 16 pixels above the bottom button bar, and the info box spans from 8
		// pixels below the upper bar down to it.
		final TiledImageBar bottomBar = new TiledImageBar(this.getHeight() - ButtonDialog.bottomBarHeight - 16, this.getWidth());
		infoBox.setX(8);
		infoBox.setY(upBar.getY() + 8);
		infoBox.setHeight(bottomBar.getY() - infoBox.getY());
		infoBox.setTextColor(16777215);
		this.addChild(infoBox);
		this.addChild(bottomBar);
		this.reset();
		// Key -7 fires action 53, the confirm path in onResize.
		this.addCommand2(-7, new Button2("", this, 53));
	}
}
