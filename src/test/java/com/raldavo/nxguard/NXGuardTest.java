/*
 * Drives the NXGuard plugin end to end through StandInServer. start writes a WorldGuard
 * regions.yml into a temporary folder, boots the server with the named plugins and returns the
 * startup log; after that, run feeds it console lines (commands, clicks, drags, tab completions,
 * permission changes) and returns and clears everything printed since the last call. Tests compare
 * that output with exact expected text, often built with said, and some reread regions.yml to
 * check what a GUI click saved. Every test calls start, directly or through openSpawnFlags or
 * startWithTwoPages, before run, because run uses the server that start creates.
 */
package com.raldavo.nxguard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Cada trabajo de NXGuard a través del servidor sustituto, que carga el plugin desde su plugin.yml.
 */
class NXGuardTest {

    /**
     * Owner UUID of spawn in REGIONS; infoShowsTheRegionAndItsSetFlags expects it back verbatim in
     * the owners line.
     */
    private static final String OWNER = "069a79f4-44e9-4726-a5be-fca90e38aaf5";
    /**
     * Three regions: spawn with priority 10, one owner and a state, a boolean and a string flag;
     * Mina with priority 5; and arena with nothing set. The capital in Mina is what tests the
     * case-insensitive sort.
     */
    private static final String REGIONS = "regions:\n"
            + "  spawn: {priority: 10, owners: [" + OWNER + "], flags: {pvp: deny, notify-enter: true, greeting: Hola}}\n"
            + "  Mina: {priority: 5}\n"
            + "  arena: {}\n";

    /**
     * JUnit gives each test a fresh folder as the server root, so neither regions.yml nor the
     * plugin's config.yml carries over between tests.
     */
    @TempDir
    Path dir;

    /**
     * Collects everything the server prints; run drains it after each batch, so each assertion
     * sees only the output of its own lines.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * The regions file is written before the server exists, so WorldGuard finds it under
     * plugins/WorldGuard/worlds/world. A second call in the same test overwrites the file and
     * replaces server, and the tests expect the new server to see the new content.
     */
    private String start(String regions, String... plugins) throws Exception {
        Path file = dir.resolve("plugins/WorldGuard/worlds/world/regions.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, regions);
        // The stream autoflushes and writes UTF-8, as run decodes it, so accented text such as
        // Región or → compares exactly.
        server = new StandInServer(dir.toFile(), List.of(plugins), "Steve", new PrintStream(out, true, UTF_8));
        // Running no lines returns just the startup log and empties out before the test's first
        // own run.
        return run();
    }

    private String start() throws Exception {
        // Both WorldGuard and WorldEdit are present here, which is why the startup log names
        // WorldEdit as the editing engine.
        return start(REGIONS, "WorldGuard", "WorldEdit");
    }

    /** Ejecuta líneas de consola y devuelve lo que imprimió el servidor. */
    private String run(String... lines) throws Exception {
        // Lines are handled one at a time, in order; with a leading slash they act as the player's
        // command, and without one they come from the console, as the reload and player-only tests
        // show.
        for (String line : lines) {
            server.handle(line);
        }
        String printed = out.toString(UTF_8);
        // Resetting after reading keeps the next call from seeing this output again.
        out.reset();
        return printed;
    }

    private String regionsFile() throws Exception {
        return Files.readString(dir.resolve("plugins/WorldGuard/worlds/world/regions.yml"));
    }

    /**
     * Builds the output expected when the plugin messages the player: each line gets the recipient
     * tag and the plugin prefix, and ends in a newline.
     */
    private static String said(String... lines) {
        return Stream.of(lines).map(line -> "[to Steve] &8[&bNXGuard&8] &r" + line + "\n").collect(Collectors.joining());
    }

    /** El GUI de flags de spawn, abierto desde el listado. */
    private String openSpawnFlags() throws Exception {
        start();
        run("/guard gui");
        // Slot 2 is spawn because the list sorts arena, Mina, spawn ignoring case.
        return run("click 2");
    }

    private static String slot(String view, String flag) {
        // Matches a printed line "slot: MATERIAL &<code>name |"; the colour code is left open
        // because it changes with the flag's state. If the flag is not shown, the test fails and
        // prints the view.
        Matcher matcher = Pattern.compile("(?m)^(\\d+): \\w+ &." + flag + " \\|").matcher(view);
        assertTrue(matcher.find(), view);
        return matcher.group(1);
    }

    @Test
    void startUpWithWorldGuardSavesConfigAndRegistersCommandAndListener() throws Exception {
        String log = start();
        assertTrue(log.contains("[INFO] [NXGuard] &8[&bNXGuard&8] &rMotor de edición detectado: WorldEdit\n"
                + "[INFO] [NXGuard] WorldGuardExtraFlags no detectado.\n"
                + "[INFO] [NXGuard] NXGuard habilitado correctamente.\n"), log);
        // The default config must already be on disk right after start.
        assertTrue(Files.exists(dir.resolve("plugins/NXGuard/config.yml")));
        assertTrue(run("/guard").startsWith(said("&e/guard &7- Muestra esta ayuda.")));
        // A click in the region list coming back cancelled shows that the inventory listener was
        // registered.
        assertTrue(run("/guard gui", "click 0").endsWith("click 0: cancelled=true\n"));
    }

    @Test
    void editEngineFastAsyncWorldEditWinsOverWorldEditElseNone() throws Exception {
        // With FastAsyncWorldEdit and WorldEdit both installed, the log names FAWE; with neither,
        // it reports none. WorldGuardExtraFlags only changes its own detection line.
        String log = start(REGIONS, "WorldGuard", "WorldEdit", "FastAsyncWorldEdit", "WorldGuardExtraFlags");
        assertTrue(log.contains("detectado: FastAsyncWorldEdit (FAWE)\n[INFO] [NXGuard] WorldGuardExtraFlags detectado.\n"), log);
        assertTrue(start(REGIONS, "WorldGuard").contains("detectado: Ninguno detectado\n"));
    }

    @Test
    void startUpWithoutWorldGuardDisablesItself() throws Exception {
        // Without WorldGuard the plugin logs the error and disables itself at once, so /guard is
        // never registered and comes back as unknown.
        assertEquals("[SEVERE] [NXGuard] WorldGuard no está instalado. NXGuard se deshabilitará.\n"
                + "[INFO] [NXGuard] NXGuard deshabilitado.\n", start(REGIONS, "WorldEdit"));
        assertEquals("Unknown command: guard\n", run("/guard"));
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        start();
        assertEquals("[INFO] [NXGuard] NXGuard deshabilitado.\n", run("stop"));
    }

    @Test
    void helpForNoOrAnUnknownSubcommand() throws Exception {
        start();
        String help = said("&e/guard &7- Muestra esta ayuda.", "&e/guard reload &7- Recarga la configuración.",
                "&e/guard info <región> &7- Muestra la información de una región.",
                "&e/guard gui &7- Abre el GUI de regiones de tu mundo.");
        // An unknown subcommand prints the same four help lines as a bare /guard, so the output is
        // the help twice.
        assertEquals(help + help, run("/guard", "/guard nada"));
    }

    @Test
    void reloadReadsTheEditedConfigAgain() throws Exception {
        start();
        Path config = dir.resolve("plugins/NXGuard/config.yml");
        // Edits the saved config on disk after startup; the new text appears only if reload reads
        // the file again, and the check covers both the console and the player path.
        Files.writeString(config, Files.readString(config).replace("Configuración recargada.", "Recargada otra vez."));
        assertEquals("[to console] &8[&bNXGuard&8] &r&aRecargada otra vez.\n", run("guard reload"));
        assertEquals(said("&aRecargada otra vez."), run("/guard reload"));
    }

    @Test
    void infoShowsTheRegionAndItsSetFlags() throws Exception {
        start();
        // Flags are listed greeting, notify-enter, pvp, not in the file's order, and the state
        // flag shows DENY in upper case. The expected active count is 2 even though spawn sets
        // three flags, and the GUI lore expects the same 2.
        assertEquals(said("&6--- Región &espawn &6---", "&7Mundo: &fworld", "&7Prioridad: &f10",
                "&7Dueños: &f" + OWNER, "&7Miembros: &f(ninguno)", "&7Flags activas: &f2",
                "&7Motor de edición: &fWorldEdit", "&7Flags configuradas:", "&8- &egreeting&7: &fHola",
                "&8- &enotify-enter&7: &ftrue", "&8- &epvp&7: &fDENY"), run("/guard info spawn"));
    }

    @Test
    void guiListsTheRegionsOfTheWorldSortedIgnoringCase() throws Exception {
        start();
        // One lore template per region; formatted fills in the priority and the active flag count,
        // and " | " joins the lines as the server prints an item.
        String lore = " | &7Mundo: &fworld | &7Prioridad: &f%s | &7Flags activas: &f%s | &aClick para editar sus flags.\n";
        // arena, Mina, spawn: a case-sensitive sort would put Mina first, because upper-case
        // letters sort before lower-case ones.
        assertEquals("== &8Regiones (1/1) ==\n"
                + "0: WHITE_BANNER &earena" + lore.formatted(0, 0)
                + "1: WHITE_BANNER &eMina" + lore.formatted(5, 0)
                + "2: WHITE_BANNER &espawn" + lore.formatted(10, 2), run("/guard gui"));
    }

    @Test
    void tabCompletesSubcommandsAndRegionIdsByPrefix() throws Exception {
        start();
        // "i" matches only info; an empty word gives all three subcommands in the plugin's own
        // order; "m" matches Mina regardless of case; an empty region word lists every region,
        // sorted as in the GUI.
        assertEquals("[info]\n[reload, gui, info]\n[Mina]\n[arena, Mina, spawn]\n",
                run("tab /guard i", "tab /guard ", "tab /guard info m", "tab /guard info "));
    }

    /** 30 regiones: 28 en la primera página, r27 y spawn en la segunda. */
    private void startWithTwoPages() throws Exception {
        // %02d pads the numbers so that r01 to r27 sort in numeric order. The sorted 30 ids are
        // arena, Mina, r01..r27 and spawn, so at the default 28 per page the first page ends at
        // r26.
        start(REGIONS + IntStream.rangeClosed(1, 27).mapToObj(i -> "  r%02d: {}\n".formatted(i)).collect(Collectors.joining()),
                "WorldGuard");
    }

    @Test
    void listNavigationTurnsPagesAndOpensARegion() throws Exception {
        startWithTwoPages();
        String first = run("/guard gui");
        assertTrue(first.startsWith("== &8Regiones (1/2) ==\n0: WHITE_BANNER &earena"), first);
        // Slot 53 holds the next-page arrow and slot 45 the previous-page arrow; each is shown
        // only when there is a page in that direction.
        assertTrue(first.contains("\n53: ARROW &ePágina siguiente →\n") && !first.contains("\n45: "), first);
        String second = run("click 53");
        assertTrue(second.startsWith("== &8Regiones (2/2) ==\n0: WHITE_BANNER &er27"), second);
        assertTrue(second.contains("\n45: ARROW &e← Página anterior\n") && !second.contains("\n53: "), second);
        // On page 2, r27 is in slot 0 and spawn in slot 1, so this click opens spawn's flags.
        assertTrue(run("click 1").startsWith("== &8Flags: spawn ==\n"));
        // Volver, in slot 49, returns to page 2 rather than page 1, so the flags GUI keeps the
        // page the list was on.
        assertTrue(run("click 49").startsWith("== &8Regiones (2/2) =="));
        assertTrue(run("click 45").startsWith("== &8Regiones (1/2) =="));
    }

    @Test
    void pagesPastEitherEndShowTheFirstOrLastPage() throws Exception {
        startWithTwoPages();
        run("/guard gui");
        // Clicking slot 45 on page 1, where no arrow is drawn, still shows page 1; clicking 53 on
        // the last page likewise stays on page 2.
        assertTrue(run("click 45").startsWith("== &8Regiones (1/2) =="));
        run("click 53");
        assertTrue(run("click 53").startsWith("== &8Regiones (2/2) ==\n0: WHITE_BANNER &er27"));
    }

    @Test
    void flagsGuiShowsEveryFlagSortedByStateWithNextAndBack() throws Exception {
        String view = openSpawnFlags();
        assertTrue(view.startsWith("== &8Flags: spawn ==\n"), view);
        List<String> names = new ArrayList<>();
        Matcher matcher = Pattern.compile("(?m)^\\d+: \\w+ &.(\\S+) \\|").matcher(view);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        // Slots 0 to 44 hold flags, and the row from 45 up is kept for navigation.
        assertEquals(45, names.size());
        // Within a page the flag names must already be in alphabetical order.
        assertEquals(names.stream().sorted().toList(), names);
        // pvp is denied, so it shows red and a left click allows it; notify-enter is true, so it
        // shows as allowed; block-break is unset and grey, and for that state a right click denies
        // instead of resetting.
        assertTrue(view.contains(": RED_DYE &cpvp | &7Estado: &cDesactivada (deny) |  | "
                + "&aClick izquierdo &7→ activar (allow) | &eClick derecho &7→ resetear a neutro\n"));
        assertTrue(view.contains(": LIME_DYE &anotify-enter | &7Estado: &aActivada (allow) |  | "
                + "&cClick izquierdo &7→ desactivar (deny) | &eClick derecho &7→ resetear a neutro\n"));
        assertTrue(view.contains(": GRAY_DYE &7block-break | &7Estado: &7Neutral (predeterminado) |  | "
                + "&aClick izquierdo &7→ activar (allow) | &cClick derecho &7→ desactivar (deny)\n"));
        // The click that opened the view is reported after the view, cancelled.
        assertTrue(view.endsWith("\n49: BARRIER &cVolver\n53: ARROW &ePágina siguiente →\nclick 2: cancelled=true\n"));
        String next = run("click 53");
        // Page 2 must not repeat the last flag of page 1, and it has Volver but no next arrow.
        assertTrue(next.startsWith("== &8Flags: spawn ==\n0: ") && !next.contains(names.get(44)), next);
        assertTrue(next.contains("\n49: BARRIER &cVolver\nclick 53"), next);
        assertTrue(run("click 49").startsWith("== &8Regiones (1/1) =="));
    }

    @Test
    void leftClickOnAFlagSavesItAndRedrawsItsSlot() throws Exception {
        String pvp = slot(openSpawnFlags(), "pvp");
        // A left click on denied pvp saves allow to regions.yml at once and redraws that slot,
        // which view then shows in lime.
        assertEquals(said("&aFlag &epvp &aactualizada.") + "click " + pvp + ": cancelled=true\n", run("click " + pvp));
        assertTrue(regionsFile().contains("pvp: allow"));
        assertTrue(run("view").contains("\n" + pvp + ": LIME_DYE &apvp | &7Estado: &aActivada (allow)"));
    }

    @Test
    void clicksCycleStateAndBooleanFlagsAndLeaveOtherFlags() throws Exception {
        String view = openSpawnFlags();
        String pvp = "click " + slot(view, "pvp");
        String notify = "click " + slot(view, "notify-enter");
        // Each pair is a click and what regions.yml must then hold, with none meaning the flag is
        // absent. From pvp: deny, right resets to none, left on none gives allow, right on allow
        // gives none, right on none gives deny, a plain click acts as left and toggles deny/allow,
        // and middle changes nothing. notify-enter toggles true/false, and right on it unset gives
        // false.
        String[][] steps = {
            {pvp + " right", "none"}, {pvp + " left", "pvp: allow"}, {pvp + " right", "none"},
            {pvp + " right", "pvp: deny"}, {pvp, "pvp: allow"}, {pvp, "pvp: deny"}, {pvp + " middle", "pvp: deny"},
            {notify, "notify-enter: false"}, {notify, "notify-enter: true"}, {notify + " right", "none"},
            {notify + " right", "notify-enter: false"}};
        for (String[] step : steps) {
            run(step[0]);
            String flag = step[0].startsWith(pvp) ? "pvp:" : "notify-enter:";
            assertTrue(step[1].equals("none") ? !regionsFile().contains(flag) : regionsFile().contains(step[1]), step[0]);
        }
        String saved = regionsFile();
        // greeting is a string flag, so clicking it only prints the not-editable message;
        // replaceFirst sets its slot to 0 so the expected text need not know it.
        assertEquals(said("&cEsta flag no se puede editar desde el GUI.") + "click 0: cancelled=true\n",
                run("click " + slot(view, "greeting")).replaceFirst("click \\d+", "click 0"));
        // The file must be unchanged and still hold the greeting.
        assertEquals(saved, regionsFile());
        assertTrue(saved.contains("greeting: Hola"));
    }

    @Test
    void clicksAndDragsInTheGuisAreCancelledAndOtherInventoriesUntouched() throws Exception {
        start();
        // Before any GUI is open, clicks and drags go through uncancelled.
        assertEquals("click 0: cancelled=false\ndrag 0: cancelled=false\n", run("click 0", "drag 0"));
        run("/guard gui");
        // In the list, a click in the player's own inventory ("bottom"), a drag and a click on an
        // empty slot are all cancelled.
        assertEquals("click 0: cancelled=true\ndrag 0: cancelled=true\nclick 40: cancelled=true\n",
                run("click 0 bottom", "drag 0", "click 40"));
        run("click 2");
        // The flags GUI cancels the same way.
        assertEquals("drag 3: cancelled=true\nclick 3: cancelled=true\n", run("drag 3", "click 3 bottom"));
    }

    @Test
    void eachPermissionIsChecked() throws Exception {
        start();
        String refused = said("&cNo tienes permiso para hacer esto.");
        // Each permission node is revoked separately, each command is refused on its own, and
        // completing region ids returns nothing.
        run("perm nxguard.reload false", "perm nxguard.gui false", "perm nxguard.info false");
        assertEquals(refused + refused + refused + "[]\n",
                run("/guard reload", "/guard gui", "/guard info spawn", "tab /guard info "));
        // After deop even the bare help is refused, and completing subcommands returns an empty
        // list.
        run("deop");
        assertEquals(refused + "[]\n", run("/guard", "tab /guard "));
    }

    @Test
    void playerOnlyMissingIdUnknownRegionAndNoRegions() throws Exception {
        start();
        String playerOnly = "[to console] &8[&bNXGuard&8] &r&cEste comando solo puede usarlo un jugador.\n";
        // From the console, without a slash, both gui and info are refused as player-only.
        assertEquals(playerOnly + playerOnly, run("guard gui", "guard info spawn"));
        // info with no id prints the same help as a bare /guard.
        assertEquals(run("/guard"), run("/guard info"));
        assertEquals(said("&cLa región &enada &cno existe en este mundo."), run("/guard info nada"));
        // A second start with an empty regions file replaces the server, and the list then reports
        // no regions.
        start("", "WorldGuard");
        assertEquals(said("&cNo hay regiones en este mundo."), run("/guard gui"));
    }
}
