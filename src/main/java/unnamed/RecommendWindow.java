/*
 * Builds the LCDUI form and shows it at once from the constructor. The send command validates and
 * normalises the number, posts it with the nickname through the owner's sub-channel and puts a
 * status alert over the form. The back command closes this dialog and returns the display to
 * GameControl.instance. showAlert does the same return and puts a message alert on the game
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import module.AccountFlowScreen;
import module.GameControl;

/** Recommend dialog: sends a friend's nickname and phone number to the server.
 * Shows a form with a friend name field and a phone number field.
 */
public final class RecommendWindow extends ButtonDialog implements CommandListener {
  private Form form;
  private TextField friendsField;
  private TextField phoneField;
  private Command sendCommand;
  private Command backCommand;
  private GameScreen owner3;

  public RecommendWindow(GameScreen owner) {
    super("\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c\u044b\u0435");
    this.name = "RecommendWindow";
    this.title = this.text;
    this.owner3 = owner;
    // Command type 4 is Command.OK and type 2 is Command.BACK in MIDP.
    this.sendCommand = new Command("\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c\u044b\u0435", 4, 0);
    this.backCommand = new Command("\u041d\u0430\u0437\u0430\u0434", 2, 1);
    this.form = new Form("\u0420\u0435\u043a\u043e\u043c\u0435\u043d\u0434\u0443\u0435\u043c\u044b\u0435");
    this.form.append(AccountFlowScreen.sessionKey);
    // The nickname field takes at most 6 characters with no constraint. The phone field takes 14
    // characters under TextField.PHONENUMBER (3), enough for an 086-prefixed 11-digit number. The
    // phone field is appended first, so it sits above the nickname.
    this.friendsField = new TextField("\u0414\u0440\u0443\u0437\u044c\u044f:", "", 6, 0);
    this.phoneField = new TextField("\u041d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b:", "", 14, 3);
    this.form.append(this.phoneField);
    this.form.append(this.friendsField);
    this.form.addCommand(this.sendCommand);
    this.form.addCommand(this.backCommand);
    this.form.setCommandListener(this);
    owner.getDisplay().setCurrent(this.form);
  }

  @Override
  public final void commandAction(Command cmd, Displayable d) {
    if (d == this.form) {
      if (cmd == this.sendCommand) {
        String removeName = this.friendsField.getString();
        String rawNumber = this.phoneField.getString().trim();
        String formattedNumber = null;

        // accepts 11 digits starting with 1, optionally prefixed by 086
        check:
        if (rawNumber != null && rawNumber.length() >= 11) {
          char[] chars = rawNumber.toCharArray();
          // Longer input must begin with 086 and be exactly 11 characters after it, so 14
          // characters in total: 08613812345678 becomes 13812345678, while 12 or 13 characters
          // always fail.
          if (chars.length > 11) {
            if (chars[0] != '0' || chars[1] != '8' || chars[2] != '6') {
              formattedNumber = null;
              break check;
            }
            rawNumber = rawNumber.substring(3);
            chars = rawNumber.toCharArray();
            if (chars.length != 11) {
              formattedNumber = null;
              break check;
            }
          }

          if (chars[0] == '1') {
            // Starts at 1 because the first character was just checked to be '1'. Any non-digit,
            // such as an inner space, rejects the number.
            for (int i = 1; i < chars.length; i++) {
              if (chars[i] < '0' || chars[i] > '9') {
                formattedNumber = null;
                break check;
              }
            }
            formattedNumber = rawNumber;
          } else {
            formattedNumber = null;
          }
        }

        Alert alert = new Alert("\u0411\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0435 \u0421\u041c\u0421");
        // An empty name gets its own prompt whatever the number, and a name with a bad number gets
        // the invalid-number message. Only when both are valid is a packet sent and the field
        // rewritten with the normalised number.
        if (formattedNumber != null && removeName.length() > 0) {
          this.phoneField.setString(formattedNumber);
          this.owner3.sendToSubChannel(PacketBuilder.packDualString(
              formattedNumber, removeName), false);
          alert.setString("\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435....");
        } else if (removeName.length() > 0) {
          alert.setString("\u041d\u0435\u043f\u0440\u0435\u043b\u044c\u043d\u044b\u0439 \u043d\u043e\u043c\u0435\u0440");
        } else {
          alert.setString("\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u0438\u043a \u0434\u0440\u0443\u0433\u0430");
        }

        // -2 is Alert.FOREVER: the alert waits for dismissal, after which setCurrent(alert, form)
        // returns to the form.
        alert.setTimeout(-2);
        this.owner3.getDisplay().setCurrent(alert, this.form);
      } else if (cmd == this.backCommand) {
        this.back();
        this.owner3.getDisplay().setCurrent(GameControl.instance);
      }
    }
  }

  public final void showAlert(String title, String message) {
    // Uses the game-drawn Alert2 rather than an LCDUI Alert, so the message appears on
    // GameControl's screen.
    Alert2 alert = new Alert2(title, true);
    alert.setMessage(message);
    alert.setTimeout(-2);
    this.back(); // the answer ends the recommendation: the game shows it, and then what the SMS did
    this.owner3.getDisplay().setCurrent(this.form); // back under the waiting alert first: leaving the form lets go of its fields
    this.owner3.getDisplay().setCurrent(GameControl.instance);
    GameControl.instance.getScreen().setScreen(alert);
  }
}
