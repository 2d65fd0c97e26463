package module;

import static module.AccountJobs.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.Role;
import unnamed.App;
import unnamed.OptionSelector;

/** The account jobs one after another, as a player does them from the start menu (each step starts where the last one ended). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void a_registerWithAgreementAndRealNameThenLogIn() throws Exception {
        waitForMenu();
        openMenuItem(1); // "Зарегистрировать"
        waitFor("Открыть пользовательское соглашение");
        fill(0, "player1");
        fill(1, "secret1");
        fill(2, "secret1");
        press("Открыть пользовательское соглашение");
        waitFor("Пользовательское соглащение");
        ClientHarness.key(-7);
        ClientHarness.key(-6);
        waitFor("Номер:");
        fill(0, "A1234567");
        ClientHarness.key(-6);
        waitFor("Выберите сервер");
        assertEquals("A1234567", account("player1").idNumber);
        assertEquals("player1", AccountFlowScreen.accountName);
    }

    @Test
    public void b_pickServerAndCreateCharacterThenStandInWorld() throws Exception {
        ClientHarness.key(-5);
        waitFor("Создание перса");
        fill(0, "Hero");
        pick("Боевые：", 3); // Лучник
        pick("Пол：", 1); // Женщина
        pick("Лагерь ：", 1); // Тьма
        ClientHarness.key(-6);
        waitInWorld();
        Role role = ClientHarness.server.getState().roleByName(ClientHarness.server.getState().servers[0], "Hero");
        assertEquals("player1", role.account);
        assertEquals(3, role.career);
        assertEquals(1, role.gender);
        assertEquals(2, role.faction);
        assertEquals("Hero", App.getInstance().getPlayer().getName());
        assertNotNull(App.getInstance().getPlayer().getStyle()); // drawn with its sprite
    }

    @Test
    public void c_leaveToCharacterListAndEnterAgain() throws Exception {
        ClientHarness.key(-6);
        choose("Настройки");
        choose("Список персов");
        waitFor("Список персов");
        ClientHarness.key(-5);
        waitInWorld();
    }

    @Test
    public void d_leaveToLogin() throws Exception {
        ClientHarness.key(-6);
        choose("Настройки");
        choose("Вход");
        waitFor("Игры вход");
        assertFalse(ClientHarness.server.getState().inWorld(ClientHarness.server.getState().servers[0], null).size() > 0);
    }

    @Test
    public void e_wrongPasswordIsRefused() throws Exception {
        fill(1, "wrong12");
        for (int i = 0; i < 100; i++) { // the refusal must never lie under the loading alert
            press("В игре");
            waitFor("Неверный пароль");
            press("ОК");
        }
        assertEquals("secret1", account("player1").password);
    }

    @Test
    public void f_changePassword() throws Exception {
        press("Измен парол");
        fill(1, "secret1");
        fill(2, "secret2");
        fill(3, "secret2");
        ClientHarness.key(-6);
        waitFor("Пароль успешно изменен");
        assertEquals("secret2", account("player1").password);
    }

    @Test
    public void g_forgottenPassword() throws Exception {
        press("Забыл пароль");
        fill(1, "A1234567");
        fill(3, "secret3");
        fill(4, "secret3");
        ClientHarness.key(-6);
        waitFor("Забыли пароль успеха:secret3");
        press("ОК");
        ClientHarness.key(-7);
        assertEquals("secret3", account("player1").password);
    }

    @Test
    public void h_setAndQueryPasswordProtection() throws Exception {
        press("До счета");
        press("Автогенерация счета");
        press("ОК");
        ClientHarness.key(-6);
        waitFor("Номер:");
        ClientHarness.key(-7); // no real-name ID now
        waitFor("Выберите сервер");
        ClientHarness.key(-7);
        press("Защита");
        press("Проверьте защиту инф");
        waitFor("Вплотную к установлению штук.");
        press("ОК");
        fill(2, "B7654321");
        fill(3, "guard12");
        fill(4, "guard12");
        ClientHarness.key(-6);
        waitFor("Установить пароль!");
        press("ОК");
        press("Проверьте защиту инф");
        waitFor("Слишком близко，пароль не меняется.");
        press("ОК");
        assertEquals("guard12", account(AccountFlowScreen.accountName).protectPassword);
        ClientHarness.key(-7);
    }

    @Test
    public void i_deleteCharacter() throws Exception {
        fill(0, "player1");
        fill(1, "secret3");
        press("В игре");
        waitFor("Выберите сервер");
        ClientHarness.key(-5);
        waitFor("Список персов");
        ClientHarness.key(-6);
        choose("Удалить перса");
        press("Есть");
        waitFor("Создание перса");
        assertNull(ClientHarness.server.getState().roleByName(ClientHarness.server.getState().servers[0], "Hero"));
    }

    private static void waitInWorld() throws InterruptedException {
        ClientHarness.waitFor(new ClientHarness.Condition() {
            public boolean holds() {
                return ClientHarness.inWorld();
            }
        }, 40000, "standing in the world");
    }

    /** Taps the option selector beside a label until it shows option n. */
    private static void pick(String label, int n) throws InterruptedException {
        OptionSelector selector = (OptionSelector) find(label).getParent().getChild(1);
        while (selector.getSelectedIndex() != n) {
            tapOn(selector);
        }
    }
}
