package unnamed;

/**
 * The recharge window. Mode 0 tops up with a prepaid card (card kind, face value, card number and
 * password), mode 2 with an SMS payment (service, operator, amount); both show the options the
 * server sent (GET_CARD_CHARGE_INFO_RES / GET_SMS_CHARGE_INFO_RES) and send the choice, and
 * CARD_SAVING_RES comes back through showMessage. Mode 1 lists the past top-ups page by page
 * (SAVING_HISTORY_RES through showList). The caller fills the option fields, then calls init().
 */
public final class ChargeWindow extends ButtonDialog {
    // card top-up: kind names and codes, a hint per kind, face values per kind ("Выберите сумму" first)
    // and the text shown for each face value
    public String[] labels;
    public byte[] kinds;
    public String[] amountTexts;
    public String[] amountOptions;
    public String[][] amountChoices;
    public String[] presetTexts;
    public String[][] presetChoices;
    // SMS top-up: services with their text, id and prices; operators with their text and id; the
    // range of a free amount (for a service without prices); hint lines
    public String[] itemNames;
    public String[] itemTexts;
    public int[] itemIds;
    public String[][] priceLabels;
    public String[] codeNames;
    public String[] codeTexts;
    public int[] codeIds;
    public int minAmount;
    public int maxAmount;
    public int stepAmount;
    public String[] hints;
    public String[] hintTexts;

    private GameScreen screen;
    private byte mode;
    private String account;
    private byte serverId;
    private String game;
    private OptionSelector kindSelector;
    private OptionSelector operatorSelector;
    private OptionSelector amountSelector;
    private String[] amounts;
    private Button numberField;
    private Button passwordField;
    private BodyBox infoBox;
    private Widget2 pageLabel;
    private int page;
    private boolean pageFilled;
    private int rowY;

    public ChargeWindow(String text, GameScreen screen, byte mode) {
        this(text, screen, mode, "", (byte) 0, "");
    }

    public ChargeWindow(String text, GameScreen screen, byte mode, String account, byte serverId, String game) {
        super(text);
        this.title = "充值窗口";
        this.name = "ChargeWindow";
        this.screen = screen;
        this.mode = mode;
        this.account = account;
        this.serverId = serverId;
        this.game = game;
        this.rowY = buttonHeight + 4;
        addCommand2(-7, new Button2("", this, 2));
    }

    /** Builds the widgets of the mode from the option fields; the history asks for its first page. */
    public final void init() {
        if (mode == 1) {
            setLeftButton(-1);
            int bottom = getHeight() - 8 - bottomBarHeight - Fonts.rowHeight - 6;
            infoBox = new BodyBox(getInnerWidth(), bottom - rowY, "", 0xDAC7B6);
            infoBox.setX(8);
            infoBox.setY(rowY);
            addChild(infoBox);
            Button2 previous = new Button2("<", this, 3);
            Button2 next = new Button2(">", this, 4);
            pageLabel = new Widget2("1");
            previous.setX(8);
            next.setX(8 + getInnerWidth() - next.getWidth());
            pageLabel.setX((getWidth() - pageLabel.getWidth()) / 2);
            previous.setY(bottom + 2);
            next.setY(bottom + 2);
            pageLabel.setY(bottom + 2);
            addChild(previous);
            addChild(pageLabel);
            addChild(next);
            screen.send(PacketBuilder.buildSavingHistory(0), false);
        } else {
            if (mode == 0) {
                kindSelector = addSelector("Карта:", labels);
                amountSelector = addSelector("Сумма:", null);
                numberField = addField("Номер карты:");
                passwordField = addField("Пароль:");
                passwordField.setMasked(true);
            } else {
                kindSelector = addSelector("Услуга:", itemNames);
                operatorSelector = addSelector("Оператор:", codeNames);
                amountSelector = addSelector("Сумма:", null);
            }
            infoBox = new BodyBox(getInnerWidth(), getHeight() - 8 - bottomBarHeight - 4 - rowY, "", 0xDAC7B6);
            infoBox.setX(8);
            infoBox.setY(rowY);
            addChild(infoBox);
            fillAmounts();
            addCommand2(-6, new Button2("", this, 1));
        }
    }

    private OptionSelector addSelector(String label, String[] options) {
        addCaption(label);
        OptionSelector selector = new OptionSelector(8, rowY, getInnerWidth(), Fonts.rowHeight, this);
        if (options != null) {
            selector.addOptions(options);
        }
        addChild(selector);
        rowY += Fonts.rowHeight + 2;
        return selector;
    }

    private void addCaption(String label) {
        Widget2 caption = new Widget2(label);
        caption.setX(8);
        caption.setY(rowY);
        addChild(caption);
        rowY += caption.getHeight();
    }

    private Button addField(String label) {
        addCaption(label);
        Button field = new Button("", 30, getInnerWidth(), screen);
        field.setX(8);
        field.setY(rowY);
        addChild(field);
        rowY += field.getHeight() + 2;
        return field;
    }

    /** The face values of the chosen card kind, or the prices of the chosen SMS service. */
    private void fillAmounts() {
        int index = kindSelector.getSelectedIndex();
        if (mode == 0) {
            amounts = index < amountChoices.length ? amountChoices[index] : new String[0];
        } else if (index < priceLabels.length && priceLabels[index].length > 0) {
            amounts = priceLabels[index];
        } else {
            int step = stepAmount > 0 ? stepAmount : 1;
            amounts = new String[maxAmount >= minAmount ? (maxAmount - minAmount) / step + 1 : 0];
            for (int i = 0; i < amounts.length; i++) {
                amounts[i] = String.valueOf(minAmount + i * step);
            }
        }
        amountSelector.clearOptions();
        amountSelector.addOptions(amounts);
        amountSelector.setSelectedIndex(0);
    }

    private void showInfo() {
        int index = kindSelector.getSelectedIndex();
        StringBuffer info = new StringBuffer();
        if (mode == 0) {
            info.append(textAt(amountTexts, index)).append('\n');
            if (index < presetChoices.length) {
                info.append(textAt(presetChoices[index], amountSelector.getSelectedIndex()));
            }
        } else {
            info.append(textAt(itemTexts, index)).append('\n')
                .append(textAt(codeTexts, operatorSelector.getSelectedIndex()));
            for (int i = 0; i < hints.length; i++) {
                info.append('\n').append(hints[i]).append(textAt(hintTexts, i));
            }
        }
        infoBox.setText(info.toString());
        infoBox.resetScroll();
    }

    private static String textAt(String[] texts, int index) {
        return texts != null && index < texts.length ? texts[index] : "";
    }

    private void submit() {
        int index = kindSelector.getSelectedIndex();
        int choice = amountSelector.getSelectedIndex();
        if (mode == 0) {
            if (index >= labels.length || choice == 0 || choice >= amounts.length) {
                showMessage(amounts.length > 0 ? amounts[0] : "", 3000);
                return;
            }
            if (numberField.getText().length() == 0 || passwordField.getText().length() == 0) {
                showMessage("Введите номер и пароль карты", 3000);
                return;
            }
            screen.send(PacketBuilder.buildCardSaving(account, serverId, game, index < kinds.length ? kinds[index] : 0,
                    amounts[choice], numberField.getText(), passwordField.getText()), false);
        } else {
            if (index >= itemIds.length || choice >= amounts.length) {
                return;
            }
            int operator = operatorSelector.getSelectedIndex();
            screen.send(PacketBuilder.buildSmsSaving(account, serverId, game, itemIds[index],
                    operator < codeIds.length ? codeIds[operator] : 0, Integer.parseInt(amounts[choice])), false);
        }
        showMessage("Пожалуйста подождите....", 5000);
    }

    /** Shows a message over the window for time ms (CARD_SAVING_RES). */
    public final void showMessage(String message, int time) {
        closeDialog();
        Alert2 alert = new Alert2(message);
        alert.setTimeout(time);
        openDialog(alert);
    }

    /** Shows a page of the top-up history (SAVING_HISTORY_RES). */
    public final void showList(String[] records, int currentPage) {
        page = currentPage;
        pageFilled = records.length > 0;
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < records.length; i++) {
            text.append(records[i]).append('\n');
        }
        infoBox.setText(pageFilled ? text.toString() : "Пустой");
        infoBox.resetScroll();
        pageLabel.setText(String.valueOf(page + 1));
        pageLabel.setX((getWidth() - pageLabel.getWidth()) / 2);
    }

    public final void onResize(Widget widget) {
        if (widget instanceof Button2) {
            switch (((Button2) widget).getActionId()) {
                case 1:
                    submit();
                    break;
                case 2:
                    back();
                    break;
                case 3:
                    if (page > 0) {
                        screen.send(PacketBuilder.buildSavingHistory(page - 1), false);
                    }
                    break;
                case 4:
                    if (pageFilled) {
                        screen.send(PacketBuilder.buildSavingHistory(page + 1), false);
                    }
                    break;
            }
        } else if (widget == kindSelector) {
            fillAmounts();
        } else if (widget instanceof OptionSelector) {
            showInfo();
        }
    }
}
