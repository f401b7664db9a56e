/*
 * Each test writes config.yml into a JUnit temporary folder, or leaves it out, then loads the
 * plug-in through the test class loader into a fresh StandInServer, feeds it console lines and
 * checks the text they print. start sets the server field that run uses, so start must come first
 * in every test. run empties the shared output buffer before each batch, so each returned string
 * holds only what that batch printed. start returns the output of an empty line, which passes one
 * tick without a command, so it holds whatever the plug-in's due tasks print.
 */
package valdenex.org.example.valdenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Starts the plug-in as the stand-in server does and drives it with console lines.
class ValdenexTest {
    // Removal on, BEDROCK and MENDING banned, short messages.
    private static final String CONFIG = "safe-mode: false\nbanned-items: [BEDROCK]\nbanned-enchants: [MENDING]\n"
            + "whitelist-items: []\nwarning-message: warned\nadmin-notification-format: '&6%player% has %item%'\n";
    /**
     * Steve gets this line for the configured warning-message "warned", so counting it tells how
     * many warnings he was sent.
     */
    private static final String WARNED = "[-> Steve] warned";

    /**
     * Each test gets a fresh folder, so configs and plug-in data never carry from one test to
     * another.
     */
    @TempDir
    Path dir;
    /**
     * Every server started in one test prints into this one buffer, and the autoflushing
     * PrintStream made in start makes each line visible before run reads it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    /** Writes config.yml unless it is null, loads the plug-in and passes the setup tick. */
    private String start(String config) throws Exception {
        Path file = dir.resolve("plugins/ValdeNex/config.yml");
        // With null, any existing file is kept, so a second start in one test reads whatever the
        // test wrote there; with no file at all, the plug-in has to write its bundled default.
        if (config != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        server = new StandInServer(dir.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        // The test class loader finds plugin.yml and the main class on the test classpath, so no
        // jar has to be built.
        server.load(getClass().getClassLoader());
        return run("");
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so pieces minus one equals the matches even
        // when the text ends with the part: "a;b;" split on ";" gives 3 pieces, so 2 matches.
        // Pattern.quote makes "[" and "->" literal.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void enableWritesDefaultConfigKeepsAnEditedOneAndDisables() throws Exception {
        // The folder is new and no config is given, so the file checked next must be the bundled
        // default, compared with the /config.yml resource.
        String banner = start(null);
        Path file = dir.resolve("plugins/ValdeNex/config.yml");
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8),
                Files.readString(file));
        assertTrue(banner.contains("v1.0") && banner.contains("安全模式") && banner.contains("5 秒"), banner);
        assertTrue(banner.contains("3 种 |") && banner.contains("1 种\n"), banner);
        assertTrue(run("stop").contains("插件已卸载"));

        // After stop, a second server starts on the edited file; the banner must change mode and
        // the file must come through enable unchanged.
        Files.writeString(file, CONFIG);
        assertTrue(start(null).contains("极限模式"));
        assertEquals(CONFIG, Files.readString(file));
    }

    @Test
    void joinRemovesBannedStacksFromInventoryAndEnderChestAndNotifiesAdmins() throws Exception {
        start(CONFIG);
        // Alex joins with the admin permission before Steve so that he is online for the
        // notification, and Steve's stacks are given before his join so that the join scan sees
        // both the inventory and the ender chest.
        String out = run("give Steve BEDROCK*64 STONE", "ender Steve DIAMOND,MENDING=1", "join Alex valdenex.admin",
                "join Steve");
        assertEquals(2, count(out, WARNED), out);
        assertTrue(out.contains("[ValdeNex] [ValdeNex] 玩家 Steve 携带违禁物品: BEDROCK (原因: 违禁物品: BEDROCK)"), out);
        assertTrue(out.contains("[-> Alex] §6Steve has DIAMOND [MENDING:1]"), out);
        // Removing BEDROCK*64 empties slot 0, so STONE stays at slot 1; the emptied ender chest
        // prints no line.
        assertEquals("inventory 1: STONE*1", run("inv Steve").trim());
    }

    @Test
    void clickChecksSlotAndCursorAndOpenChecksTheChest() throws Exception {
        start(CONFIG);
        run("join Steve", "give Steve BEDROCK STONE");
        // Slot 0 holds BEDROCK and the cursor carries DIAMOND with the banned MENDING, so two
        // warnings; slot 1 (STONE, no cursor) prints nothing.
        assertEquals(2, count(run("click Steve 0 DIAMOND,MENDING=2"), WARNED));
        assertEquals("", run("click Steve 1"));
        assertEquals("inventory 1: STONE*1", run("inv Steve").trim());
        String out = run("open Steve BEDROCK STONE DIAMOND_SWORD,MENDING=1");
        assertEquals(2, count(out, WARNED));
        // The chest's slot 0 BEDROCK and slot 2 sword are removed during the event, so the print
        // that follows shows only STONE at slot 1, just after the warning whose reason names
        // MENDING.
        assertTrue(out.endsWith("(原因: 违禁附魔: MENDING)\nchest 1: STONE*1\n"), out);
    }

    @Test
    void cooldownRefusesASecondScanUntilQuit() throws Exception {
        start(CONFIG);
        run("join Steve", "give Steve BEDROCK");
        // BEDROCK arrives after the join scan, so a scan would warn; the reply holding only the
        // success line shows the join scan's cooldown still applies.
        assertEquals("[-> Steve] §a[ValdeNex] §a已扫描您的物品栏！\n", run("Steve /isp-scan"));
        // Quitting ends the cooldown, so the next join scan finds the BEDROCK.
        assertTrue(run("quit Steve", "join Steve").contains(WARNED));
    }

    @Test
    void reloadAppliesTheEditedConfig() throws Exception {
        start(CONFIG);
        run("join Steve", "give Steve STONE BEDROCK");
        // The file changes after start: STONE is banned and BEDROCK is not, which only a reload
        // can pick up.
        Files.writeString(dir.resolve("plugins/ValdeNex/config.yml"), CONFIG.replace("[BEDROCK]", "[STONE]"));
        assertEquals("§a[ValdeNex] §a配置已重载！\n", run("/isp-reload"));
        assertTrue(run("click Steve 0").contains(WARNED));
        assertEquals("", run("click Steve 1"));
    }

    @Test
    void scanOfOneselfAnotherPlayerAndFromTheConsole() throws Exception {
        // With join scans off, the BEDROCK given after joining stays until a command scans.
        start(CONFIG + "scan-on-join: false\n");
        run("join Alex valdenex.admin", "join Steve", "give Steve BEDROCK", "give Alex BEDROCK");
        assertEquals("§c只有玩家可以使用此命令！\n", run("/isp-scan"));
        // Steve lacks the admin permission, and scanning another player prints nothing at all.
        assertEquals("", run("Steve /isp-scan Alex"));
        assertTrue(run("Alex /isp-scan").contains("[-> Alex] warned"));
        String out = run("Alex /isp-scan Steve");
        // The warning goes to Steve, the target, ahead of Alex's success reply.
        assertTrue(out.startsWith(WARNED) && out.endsWith("[-> Alex] §a[ValdeNex] §a已扫描玩家 Steve 的物品栏！\n"), out);
        assertEquals("[-> Alex] §c玩家不在线或不存在！\n", run("Alex /isp-scan Bob"));
    }

    @Test
    void statsCountByPlayerItemAndEnchantmentForAdminsOnly() throws Exception {
        start(CONFIG);
        // Only MENDING is banned by name, yet ARROW_DAMAGE at 11 is counted while DAMAGE_ALL at 10
        // is kept, so Steve's count is 3: BEDROCK, MENDING and ARROW_DAMAGE.
        run("give Steve BEDROCK DIAMOND,MENDING=1 BOW,ARROW_DAMAGE=11 DIAMOND_SWORD,DAMAGE_ALL=10", "join Steve");
        String out = run("/isp-stats");
        assertTrue(out.contains("§a - Steve: 3 次\n") && out.contains("§a - BEDROCK: 1 次\n"), out);
        assertTrue(out.contains("§a - MENDING: 1 次\n") && out.contains("§a - ARROW_DAMAGE: 1 次\n"), out);
        assertEquals("inventory 3: DIAMOND_SWORD*1,DAMAGE_ALL=10", run("inv Steve").trim());
        assertEquals("[-> Steve] §c你没有权限使用此命令！\n", run("Steve /isp-stats"));
    }

    @Test
    void blacklistEmptiesEveryStackWithoutStatisticsUntilRemoved() throws Exception {
        // STONE is whitelisted, so only the blacklist can take it away.
        start(CONFIG.replace("whitelist-items: []", "whitelist-items: [STONE]"));
        run("join Steve", "give Steve STONE STONE");
        assertTrue(run("/isp-blacklist add Steve").contains("玩家 Steve 已被加入黑名单！"));
        assertEquals("[-> Steve] §c你已被列入黑名单，禁止携带物品！\n", run("click Steve 0"));
        // Stacks removed for the blacklist are not counted in the statistics.
        assertFalse(run("/isp-stats").contains("Steve"));
        assertTrue(run("/isp-blacklist remove Steve").contains("已被从黑名单中移除"));
        assertEquals("", run("click Steve 1"));
        assertEquals("inventory 1: STONE*1", run("inv Steve").trim());
        // An unknown subcommand only prints the usage line.
        assertTrue(run("/isp-blacklist ban Steve").contains("用法：/isp-blacklist [add|remove] <玩家名>"));
    }

    @Test
    void safeModeWarnsLogsAndCountsButKeepsTheStack() throws Exception {
        start(CONFIG.replace("safe-mode: false", "safe-mode: true"));
        String out = run("give Steve BEDROCK", "join Steve");
        assertTrue(out.contains(WARNED) && out.contains("携带违禁物品: BEDROCK"), out);
        assertTrue(run("/isp-stats").contains("Steve: 1 次"));
        // Safe mode leaves BEDROCK in slot 0 although it was warned about and counted.
        assertEquals("inventory 0: BEDROCK*1", run("inv Steve").trim());
    }

    @Test
    void whitelistOverridesBannedTypesAndEnchantments() throws Exception {
        start(CONFIG.replace("whitelist-items: []", "whitelist-items: [BEDROCK, DIAMOND]"));
        // The whitelist wins over both the banned type and the banned enchantment, even at level
        // 11: no output at all.
        assertEquals("", run("give Steve BEDROCK DIAMOND,MENDING=11", "join Steve"));
    }

    @Test
    void bypassSkipsScansAndChecks() throws Exception {
        start(CONFIG);
        // valdenex.bypass is granted as the third word of the join line.
        String out = run("give Steve BEDROCK", "join Steve valdenex.bypass", "Steve /isp-scan", "click Steve 0 BEDROCK",
                "open Steve BEDROCK");
        assertFalse(out.contains(WARNED), out);
    }

    @Test
    void unknownConfigNamesAreSkipped() throws Exception {
        String banner = start("banned-items: [BEDROCK, NOPE]\nbanned-enchants: [MENDING, NOPE]\nwhitelist-items: [NOPE]\n");
        assertTrue(banner.contains("无效的物品类型: NOPE") && banner.contains("无效的白名单物品类型: NOPE"), banner);
        // The NOPE names are skipped, so one banned item and one banned enchantment remain.
        assertTrue(banner.contains("1 种 |") && banner.contains("1 种\n"), banner);
    }

    @Test
    void logAndAdminNotificationCanBeTurnedOff() throws Exception {
        start(CONFIG + "log-to-console: false\nnotify-admins: false\n");
        // Alex is an admin but gets nothing, and no log line is printed; only Steve's warning
        // remains.
        assertEquals(WARNED + "\n", run("join Alex valdenex.admin", "give Steve BEDROCK", "join Steve"));
    }
}
