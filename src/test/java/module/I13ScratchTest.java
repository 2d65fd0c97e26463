package module;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ChatManager;

public class I13ScratchTest {
    @BeforeClass
    public static void startProgram() throws Exception {
        ClientHarness.start();
    }

    @Test
    public void look() throws Exception {
        ClientHarness.enterWorldAsGuest();
        Thread.sleep(1000);
        ClientHarness.key(-7);
        Thread.sleep(300);
        ClientHarness.shot("/tmp/i13/shots/s1.png");
        SocialJobs.choose("Выражение");
        Thread.sleep(300);
        ClientHarness.shot("/tmp/i13/shots/s2.png");
        SocialJobs.choose("Смех");
        Thread.sleep(1000);
        ClientHarness.key(-7);
        SocialJobs.choose("Говорить");
        System.out.println("current " + PlayingModule.getMapManager(SocialJobs.world()).getCurrent() + " player " + unnamed.App.getInstance().getPlayer());
        SocialJobs.choose("Всем привет!");
        Thread.sleep(1000);
        System.out.println("top " + SocialJobs.top());
        ClientHarness.key(42);
        SocialJobs.waitTop(unnamed.ChatWindow.class);
        System.out.println("emote " + SocialJobs.heard("смеётся") + " quick " + SocialJobs.heard("Всем привет!") + " answer " + SocialJobs.heard("Привет, "));
        ClientHarness.shot("/tmp/i13/shots/s3.png");
        ClientHarness.key(-2);
        ClientHarness.key(-5);
        Thread.sleep(300);
        ClientHarness.shot("/tmp/i13/shots/s4.png");
        SocialJobs.choose("Закрыть канал");
        Thread.sleep(1000);
        System.out.println("enabled " + ChatManager.getInstance().isEnabled());
        ClientHarness.key(50);
        ClientHarness.key(42);
        SocialJobs.fill("Содержание:", "мир");
        SocialJobs.command("Отправить");
        Thread.sleep(1000);
        ClientHarness.shot("/tmp/i13/shots/s5.png");
        System.out.println("top " + SocialJobs.top());
        SocialJobs.choose("Есть");
        Thread.sleep(1000);
        System.out.println("world " + SocialJobs.heard("мир"));
        ClientHarness.shot("/tmp/i13/shots/s6.png");
    }
}
