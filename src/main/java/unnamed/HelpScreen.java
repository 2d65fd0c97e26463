package unnamed;

/**
 * The help or the about page of the menus: a scrollable text that the right soft key closes.
 */
public final class HelpScreen extends ButtonDialog {
    private static final String HELP = "[color=#ffff00]Управление[/color]\n"
            + "Стрелки или 2, 4, 6, 8 - выбор и перемещение.\n"
            + "5 или центральная клавиша - действие.\n"
            + "Левая софт-клавиша - меню, правая - назад.\n"
            + "1-9 - быстрые клавиши умений и предметов.\n"
            + "# - следующая страница описания.\n"
            + "Касание выбирает, повторное касание открывает.";
    private static final String ABOUT = "Онлайн ролевая игра для мобильного телефона.\n"
            + "Для игры нужно подключение к интернету.";

    public HelpScreen(boolean about, String title) {
        super(title);
        name = "HelpScreen";
        Container content = new Container(8, buttonHeight, getInnerWidth(), getInnerHeight());
        Icon text = new Icon(content.getInnerWidth(), 130, about ? ABOUT : HELP, 14337974);
        text.setHeight(text.getTextHeight() + 4);
        content.addChild(text);
        content.setContentHeight(text.getHeight() + 8, true);
        setLeftButton(-1);
        addCommand2(-7, new Button2("", this, 0));
        addChild(content);
        reset();
    }

    public final void onResize(Widget widget) {
        back();
    }
}
