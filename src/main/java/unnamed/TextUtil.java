/*
 * Turns text into a ValueReader sequence of Integer color entries, String text runs and TypedTag
 * entries. buildMessage formats a chat Message as a colored header followed by its body, replacing
 * two-character markers after '/' with sender, target or tag entries. parse and its recursive
 * helper parseInto expand bracketed tags such as [color=#ff0000]...[/color], and parse falls back
 * to the raw text as a single entry if parsing throws.
 */
package unnamed;

/**
 * 富文本解析，支持标签：
 * color：颜色
 * icon：图标
 * imgface：表情
 * article：文章链接
 * task：任务
 */
public class TextUtil {
    short id;
    int recordId;
    int index;

    public TextUtil(int index, int recordId, short id) {
        this.index = index;
        this.recordId = recordId;
        this.id = id;
    }

    public TextUtil() {
    }

    // 构建聊天消息内容，解析文本中的 /NN 标记
    public static ValueReader buildMessage(Message message, Integer textColor, String senderLabel, long[] excludedStates) {
        // 创建文本读取器
        ValueReader reader = new ValueReader();
        // 添加默认颜色标记
        reader.add(textColor);
        // 添加发送者标签
        reader.add(senderLabel);

        // 根据频道选择名称颜色
        int iconColor = App.getInstance().getPlayer().getCamp() == message.getChannel() ? 0xb4ffff : 0xff0015;
        reader.add(new Integer(iconColor));
        // Type 2 messages get a header whose form depends on whether the recipient is the player's
        // own unit name. Every other type shows the recipient followed by a colon.
        if (message.getType() == 2) {
            reader.add(message.getRecipient().equals(App.getInstance().getPlayer().getName()) ? 
                "Вы"+message.getBody()+"Сказал:" : message.getRecipient()+"Скажите вы:");
        } else {
            reader.add(message.getRecipient() + ":");
        }

        // 解析消息文本中的特殊标记
        char[] chars = message.getText().toCharArray();
        int textPosition = 0;
        for (int i = 0; i < chars.length; i++) {
            char currentChar = chars[i];
            // 检查是否是指令标记（以'/'开头并后跟两位数字）
            if (currentChar == '/' && i + 3 <= chars.length) {
                String marker = new String(chars, i + 1, 2);
                try {
                    int markerValue = Integer.parseInt(marker);
                    // 添加之前积累的普通文本
                    if (i > textPosition) {
                        reader.add(textColor);
                        reader.add(new String(chars, textPosition, i - textPosition));
                    }
                    // Any numeric marker is consumed, even one that matches no branch below, so
                    // "/99" vanishes when excludedStates is shorter than 100. Example: "ok/03"
                    // with at least four excluded states yields textColor, "ok", then
                    // TypedTag("03", 8).
                    textPosition = i + 3;
                    i += 2; // 跳过标记的两个字符

                    // 根据标记值处理特殊内容
                    if (markerValue == -1) {
                        // 处理发送者信息
                        TimedRecord sender = message.getSenderInfo();
                        // Sender and target entries are skipped when their time is -1 or 0.
                        if (sender != null && sender.getTime() != -1L && sender.getTime() != 0L) {
                            int labelColor = IoUtils.colorAt(sender.getKind());
                            reader.add(new Integer(labelColor));
                            reader.add("[" + sender.getLabel() + "]");
                        }
                    } else if (markerValue == -2) {
                        // 处理目标信息
                        SaveSlot format = message.getFormat();
                        if (format != null && format.getTimestamp() != -1L && format.getTimestamp() != 0L) {
                            reader.add(new Integer(0xffd800));
                            reader.add("[Целевая:" + format.getName() + "]");
                        }
                    } else if (markerValue >= 0 && markerValue < excludedStates.length) {
                        // 添加表情标签
                        reader.add(new TypedTag(marker, (byte) 8));
                    }
                } catch (Throwable e) {
                }
            }
        }

        // 添加剩余的普通文本
        if (textPosition < chars.length) {
            // Flushes whatever follows the last marker, in the default color.
            reader.add(textColor);
            reader.add(new String(chars, textPosition, chars.length - textPosition));
        }

        return reader;
    }

    /***
     * 解析富文本
     * 
     * @param text 富文本
     * @return 解析结果
     */
    public static ValueReader parse(String text) {
        // Any exception from parseInto discards the partial output and returns the whole text as
        // one plain entry. Causes include a [color] tag without '=', an unparsable color number,
        // or a '[' with no later ']'.
        ValueReader reader = new ValueReader();
        try {
            parseInto(text, reader);
        } catch (Exception ex) {
            reader = new ValueReader();
            reader.add(text);
        }
        return reader;
    }

    // 解析富文本并添加到读取器的辅助方法
    private static void parseInto(String text, ValueReader reader) {
        String label;
        // Empty text adds nothing. Otherwise each pass consumes one outer tag, and the remainder
        // is added at the end, even when it is an empty string.
        if (text.length() > 0) {
            // 循环查找标签
            int pos;
            while (true) {
                // 查找标签开始位置
                pos = text.indexOf('[');
                if (pos < 0) {
                    break;
                }

                // 查找标签结束位置和属性分隔符
                int end = text.indexOf(']', pos);
                // An '=' counts only when it lies between the '[' and the first ']', so an '=' in
                // later text does not split the tag.
                int eq = text.indexOf('=', pos);

                // 解析标签和属性值
                String tag;
                String value = null;
                if (eq > pos && eq < end) {
                    tag = text.substring(pos + 1, eq).trim();
                    value = text.substring(eq + 1, end).trim();
                } else {
                    tag = text.substring(pos + 1, end).trim();
                }

                // 查找对应的结束标签
                label = "[/" + tag + ']';
                // The closer is searched from the first ']' onward. If there is none, the
                // remaining text, opener included, is added as plain text and parsing stops.
                // Otherwise everything through the closer is cut off at the end of the pass, so
                // the next pass sees only the unprocessed tail.
                int closePos = text.indexOf(label, end);
                if (closePos < 0) {
                    // 找不到结束标签，将整个文本作为普通文本添加
                    reader.add(text);
                    return;
                }

                // 添加标签前的文本
                if (pos > 0) {
                    reader.add(text.substring(0, pos));
                }

                // 处理不同类型的标签
                int colorValue;
                String content = text.substring(end + 1, closePos);
                // Example: "a[color=#ff0000]b[/color]c" yields "a", Integer 0xff0000, "b",
                // NULL_MARKER, "c"; "[color=255]" gives 255 as a decimal. Article and task tags
                // keep only their inner text and drop any '=' value. Unknown tags lose the tag
                // itself, but their content is still parsed.
                if (tag.equals("color")) {
                    // 颜色标签
                    if (value.charAt(0) == '#') {
                        // 十六进制颜色值
                        colorValue = Integer.parseInt(value.substring(1), 16);
                    } else {
                        // 十进制颜色值
                        colorValue = Integer.parseInt(value);
                    }
                    reader.add(new Integer(colorValue));
                    // 递归处理颜色标签内的内容
                    parseInto(content, reader);
                    reader.add(ValueReader.NULL_MARKER);
                } else if (tag.equals("icon")) {
                    // 图标标签
                    reader.add(new TypedTag(content, (byte) 2));
                } else if (tag.equals("imgface")) {
                    // 图片标签
                    reader.add(new TypedTag(content, (byte) 8));
                } else if (tag.equals("article")) {
                    // 文章链接标签
                    reader.add(content);
                } else if (tag.equals("task")) {
                    // 任务标签
                    reader.add(content);
                } else {
                    // 未知标签，递归处理内容
                    parseInto(content, reader);
                }

                // 更新文本，移除已处理的标签
                text = text.substring(closePos + label.length());
            }
            // 添加剩余的文本
            reader.add(text);
        }
    }
}
