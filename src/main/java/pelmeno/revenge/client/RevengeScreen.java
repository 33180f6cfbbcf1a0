/*
 * Shows a client panel in one of two modes chosen at construction: a paged list of per-family
 * aggression and level progress, or an admin form for launching custom test waves. The constructor
 * and update() take GuiProtocol.View snapshots, and update() keeps the previous mob catalogue and
 * feedback when a new view leaves them empty. method_25426 lays out widgets from the current size
 * and, in admin mode, hands off to initAdmin, which wires the search field, mob list, wave and
 * count fields and modifier toggles to shared state such as selected, modifiers and the page
 * counters. Every 20th call of method_25393 sends a REFRESH request, and method_25394 draws the
 * panel, text and icons from the latest view.
 */
package pelmeno.revenge.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import pelmeno.revenge.DelayMessages;
import pelmeno.revenge.GuiProtocol;
import pelmeno.revenge.RewardsProtocol;
import pelmeno.revenge.TestTrigger;
import pelmeno.revenge.WaveModifiers;
import pelmeno.revenge.client.platform.ClientNetwork;

@Environment(EnvType.CLIENT)
public final class RevengeScreen extends class_437 {
	/**
	 * Latest snapshot; replaced wholesale by update(), so render and validation always read the
	 * newest server state.
	 */
	private GuiProtocol.View view;
	/**
	 * Fixed at construction: admin mode needs both the caller's flag and the view's permission, so
	 * a non-admin view always yields the status layout even if admin was requested.
	 */
	private final boolean admin;
	/**
	 * Mob and family ids for the admin list; only replaced by a non-empty list, so an update
	 * without mobs keeps the old catalogue.
	 */
	private List<String> catalogue;
	/**
	 * Insertion-ordered, so modifierString() joins names in the order they were picked; "none" is
	 * never stored, it is represented by an empty set.
	 */
	private final LinkedHashSet<String> modifiers = new LinkedHashSet<>();
	private String selected = "minecraft:chicken";
	/**
	 * These three texts outlive the widgets; when the layout is rebuilt, initAdmin feeds them back
	 * into the new fields so typed input is not lost.
	 */
	private String query = "";
	private String wavesText = "3";
	private String countText = "4";
	private String feedback = "";
	private int mobPage;
	private int statusPage;
	private int modifierPage;
	private int modifierRows;
	private int ticks;
	private int left;
	private int top;
	private int panelWidth;
	private int listRows;
	private class_4185 modifierPrevious;
	private class_4185 modifierNext;
	private class_342 search;
	private class_342 waves;
	private class_342 count;
	private class_4185 start;
	private class_4185 standard;
	private class_4185 stop;
	private class_4185 previous;
	private class_4185 next;
	private final List<class_4185> mobButtons = new ArrayList<>();

	public RevengeScreen(GuiProtocol.View view, boolean admin) {
		super(class_2561.method_43470(admin ? "Revenge · Admin Tests" : "Revenge · Status"));
		this.view = view;
		this.admin = admin && view.admin();
		this.catalogue = view.mobs();
	}

	/**
	 * permissionChanged compares the old view with the new one, so it must be computed before view
	 * is overwritten on the next line.
	 */
	public void update(GuiProtocol.View latest) {
		boolean permissionChanged = view.admin() != latest.admin()
			|| !Objects.equals(view.scope(), latest.scope());
		view = latest;
		if (!latest.mobs().isEmpty()) catalogue = latest.mobs();
		if (!latest.feedback().isEmpty()) feedback = latest.feedback();
		// method_41843 is only called when the admin flag or the scope changed; updateButtons
		// still runs afterwards either way.
		if (permissionChanged) method_41843();
		updateButtons();
	}

	private class_4185 button(String label, int x, int y, int w, class_4185.class_4241 press) {
		return method_37063(class_4185.method_46430(class_2561.method_43470(label), press).method_46434(x, y, w, 20).method_46431());
	}

	/**
	 * The 128-character limit is set before the value; the wave and count fields tighten it to 2
	 * afterwards.
	 */
	private class_342 field(String label, int x, int y, int w, String value) {
		var field = method_37063(new class_342(field_22793, x, y, w, 20, class_2561.method_43470(label)));
		field.method_1880(128);
		field.method_1852(value);
		return field;
	}

	@Override
	protected void method_25426() {
		// Cleared first because this method builds new toggle buttons and puts them in the map
		// again by name.
		modifierButtons.clear();
		// Panel is at most 620 wide and centred: with field_22789 = 854, panelWidth = 620 and left
		// = (854 - 620) / 2 = 117.
		panelWidth = Math.min(620, field_22789 - 20);
		left = (field_22789 - panelWidth) / 2;
		top = 12;
		int bottom = field_22790 - 30;
		// The Rewards button is only active when ClientNetwork reports that the rewards choice
		// packet can be sent.
		button("Rewards", left + panelWidth - 156, 8, 74,
			b -> RevengeClient.openRewards()).field_22763 = ClientNetwork.canSend(RewardsProtocol.Choice.TYPE);
		button("Settings", left + panelWidth - 76, 8, 76,
			b -> field_22787.method_1507(new RevengeSettingsScreen(this)));
		button("Close", left + panelWidth - 70, bottom, 70, b -> method_25419());
		button("Refresh", left + panelWidth - 148, bottom, 72, b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.REFRESH)));
		if (admin) initAdmin(bottom);
		else {
			// Each status row uses 46 pixels below a 160-pixel header and footer: field_22790 =
			// 480 gives (480 - 160) / 46 = 6 rows, and at least 1.
			listRows = Math.max(1, (field_22790 - 160) / 46);
			button("<", left, bottom, 24, b -> statusPage = Math.max(0, statusPage - 1));
			button(">", left + 28, bottom, 24, b -> {
				// Advances only while a further page would start inside the row list, e.g. with 6
				// rows per page and 13 rows, pages 0 to 2.
				if ((statusPage + 1) * listRows < view.rows().size()) statusPage++;
			});
			// Shown only when the view grants admin, letting a status-mode user ask the server for
			// the admin view.
			if (view.admin()) button("Admin", left + 62, bottom, 75,
				b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.ADMIN)));
		}
		updateButtons();
	}

	private void initAdmin(int bottom) {
		int split = left + panelWidth / 2;
		int gap = 8;
		int rightWidth = left + panelWidth - split;
		int mobWidth = panelWidth / 2 - gap;
		search = field("Search Mobs or families", left, 55, mobWidth, query);
		search.method_47404(class_2561.method_43470("Search Mobs / families..."));
		// Each keystroke stores the query, resets to the first page and relabels the list, so a
		// narrower search never leaves the list on an empty page.
		search.method_1863(value -> {
			query = value;
			mobPage = 0;
			updateMobButtons();
		});
		// Mob buttons are 22 pixels apart: field_22790 = 480 gives (480 - 175) / 22 = 13 buttons.
		listRows = Math.max(1, (field_22790 - 175) / 22);
		mobButtons.clear();
		for (int i = 0; i < listRows; i++) {
			final int index = i;
			// Each button remembers its row index and resolves the mob at click time from the
			// current page and filter, so the same buttons serve every page.
			mobButtons.add(button("", left, 79 + i * 22, mobWidth, b -> {
				List<String> matches = matches();
				int at = mobPage * listRows + index;
				if (at < matches.size()) {
					selected = matches.get(at);
					updateMobButtons();
					updateButtons();
				}
			}));
		}
		// Page buttons only change mobPage; updateMobButtons clamps it into range and toggles
		// which of these two is active.
		previous = button("<", left, bottom - 24, 24, b -> {
			mobPage--;
			updateMobButtons();
		});
		next = button(">", left + 28, bottom - 24, 24, b -> {
			mobPage++;
			updateMobButtons();
		});
		button("Status", left + 60, bottom - 24, Math.min(80, mobWidth - 60),
			b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.STATUS)));

		waves = field("Number of Waves", split, 71, Math.min(70, rightWidth / 2 - 6), wavesText);
		count = field("Starting Mob Count", split + rightWidth / 2, 71, Math.min(70, rightWidth / 2 - 6), countText);
		// Two characters are enough for the numbers validation() accepts.
		waves.method_1880(2);
		count.method_1880(2);
		waves.method_1863(s -> {
			wavesText = s;
			updateButtons();
		});
		count.method_1863(s -> {
			countText = s;
			updateButtons();
		});
		int cell = (rightWidth - 4) / 2;
		int y = 111;
		int index = 0;
		// Toggle rows fit between 219 pixels of other content and are capped at 6: field_22790 =
		// 480 gives 261 / 22 = 11, so 6 rows of two columns.
		modifierRows = Math.max(1, Math.min(6, (field_22790 - 219) / 22));
		// "none" and "random" come first, followed by one lower-case name per WaveModifiers.Kind
		// constant, so toggles are laid out in that order.
		List<String> choices = new ArrayList<>(List.of("none", "random"));
		for (WaveModifiers.Kind kind : WaveModifiers.Kind.values()) choices.add(kind.name().toLowerCase(Locale.ROOT));
		for (String name : choices) {
			class_4185 toggle = button(modifierLabel(name), split + (index % 2) * (cell + 4), y + (index / 2) * 22, cell, b -> {
				// Clicking a selected modifier removes it; clicking an unselected kind first drops
				// every picked kind that WaveModifiers.compatible rejects alongside it, then adds
				// it, while "random" is kept next to any kind.
				if (name.equals("none")) modifiers.clear();
				else if (!modifiers.remove(name)) {
					if (!name.equals("random")) {
						WaveModifiers.Kind selectedKind = WaveModifiers.Kind.valueOf(name.toUpperCase(Locale.ROOT));
						modifiers.removeIf(existing -> !existing.equals("random")
							&& !WaveModifiers.compatible(selectedKind,
							WaveModifiers.Kind.valueOf(existing.toUpperCase(Locale.ROOT))));
					}
					modifiers.add(name);
				}
				refreshModifierButtons();
				updateButtons();
			});
			// Tooltips of real kinds are prefixed with their category label; "none" and "random"
			// have no Kind constant, so valueOf must not be reached for them.
			String category = name.equals("random") || name.equals("none")
				? ""
				: WaveModifiers.Kind.valueOf(name.toUpperCase(Locale.ROOT)).category.label + " — ";
			toggle.method_47400(class_7919.method_47407(class_2561.method_43470(category + modifierHint(name))));
			// The map keeps the creation order, which refreshModifierButtons uses as the paging
			// order.
			modifierButtons.put(name, toggle);
			index++;
		}
		modifierPrevious = button("Prev", split, y + modifierRows * 22 + 2, 40, b -> {
			modifierPage--;
			refreshModifierButtons();
		});
		modifierNext = button("Next", split + rightWidth - 40, y + modifierRows * 22 + 2, 40, b -> {
			modifierPage++;
			refreshModifierButtons();
		});
		// Called once here to hide toggles beyond the first page and set the Prev and Next states,
		// after both page buttons exist.
		refreshModifierButtons();
		int actionY = bottom - 24;
		start = button("Start", split, actionY, cell, b -> start());
		stop = button("Stop", split + cell + 4, actionY, cell,
			b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.STOP)));
		button("Admin", left, bottom, Math.min(110, panelWidth - 156), b -> RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.ADMIN)));
		// Width shrinks with narrow panels but stays at least 1; the request always uses 1 wave, 1
		// mob and "none", whatever the form fields hold.
		standard = button("Level test", left + 118, bottom, Math.max(1, Math.min(110, panelWidth - 274)),
			b -> RevengeClient.request(new GuiProtocol.Request(GuiProtocol.Action.START_STANDARD, selected, 1, 1, "none")));
		standard.method_47400(class_7919.method_47407(class_2561.method_43470(
			"Start with the selected mob/family's current level, server rules "
			+ "and normal per-wave modifier chances. Ignores the custom test "
			+ "fields.")));
		updateMobButtons();
	}

	private final Map<String, class_4185> modifierButtons = new LinkedHashMap<>();

	/**
	 * For "none" the checkbox reflects an empty selection; underscores become spaces only in the
	 * label, not in the stored name.
	 */
	private String modifierLabel(String name) {
		boolean selectedModifier = name.equals("none") ? modifiers.isEmpty() : modifiers.contains(name);
		return (selectedModifier ? "[x] " : "[ ] ") + name.replace('_', ' ');
	}

	/**
	 * Pages toggles by map order: with 34 toggles and 6 rows, perPage = 12 and pages = ceil(34 /
	 * 12) = 3, and page 1 shows toggles 12 to 23 in slots 0 to 11.
	 */
	private void refreshModifierButtons() {
		int perPage = modifierRows * 2;
		int pages = Math.max(1, (modifierButtons.size() + perPage - 1) / perPage);
		modifierPage = Math.max(0, Math.min(modifierPage, pages - 1));
		int index = 0;
		for (var entry : modifierButtons.entrySet()) {
			// Only y is moved; the column set at creation from index % 2 still matches because
			// perPage is even, so slot % 2 equals index % 2.
			int slot = index++ - modifierPage * perPage;
			class_4185 b = entry.getValue();
			b.field_22764 = slot >= 0 && slot < perPage;
			if (b.field_22764) {
				b.method_46419(111 + (slot / 2) * 22);
				b.method_25355(class_2561.method_43470(modifierLabel(entry.getKey())));
			}
		}
		// Null checks allow this to run before the page buttons are created.
		if (modifierPrevious != null) modifierPrevious.field_22763 = modifierPage > 0;
		if (modifierNext != null) modifierNext.field_22763 = modifierPage + 1 < pages;
	}

	/**
	 * Tooltip text per modifier name; names without a case fall through to "Unknown modifier.".
	 */
	private static String modifierHint(String name) {
		return switch (name) {
			case "buried_alive" -> "Attackers emerge 4-7 blocks away, staggered by half a second. Ground particles and digging sounds warn you for one second, followed by a two-second rise. They cannot attack or take damage until fully emerged. Blocks stay intact. Only one Location modifier per wave.";
			case "stage_entrance" -> "Attackers arrive 6-10 blocks away, one unit every 2 seconds, in a short smoke cloud with a random instrument note. Towers arrive together. Only one Location modifier per wave. Mounts share their rider's entrance. Sounds are quiet and only sent to participants.";
			case "bad_connection" -> "Individual units freeze for 1 second, then gain 60% movement and flying speed for 2 seconds. Mounted units pause together. Repeats at staggered intervals without teleporting.";
			case "lead_together" -> "Nearby attackers form Lead chains of up to four units. Mounted units are linked by their mounts. Surviving members reconnect after deaths. Event Leads do not drop as items.";
			case "not_the_bees" -> "Attackers arrive riding flying Bees. Yes, bees. Bees transport their riders but cannot attack. Independent of Cavalry.";
			case "tower" -> "Attackers stack into moving towers of up to 10 mobs. The bottom mob moves the stack. Surviving members reconnect when a mob dies. Shorter towers form where headroom is limited.";
			case "glass_cannon" -> "Attackers have 50% less maximum health but deal 50% more damage.";
			case "oiia_oiia" -> "Attackers and their mounts keep spinning. Only their appearance changes; they move and attack normally.";
			case "moonwalk" -> "Attackers face backwards while pursuing you and move 20% slower. With Cavalry, only the mount faces backwards; the rider still faces you.";
			case "village_people" -> "Attackers and their mounts use Villager ambient, hurt and death sounds. Ambient calls are limited to one per wave every 2 seconds. Combat stats stay unchanged.";
			case "heavy_hands" -> "Successful attacks deal 3 extra knockback strength.";
			case "titan" -> "Only a quarter of the usual attackers, rounded up. Titans are three times as large, have triple health, deal 50% more damage and move 20% slower.";
			case "red_light" -> "Attackers freeze when you or a targeted party member look directly at them without anything blocking the view. Riders and mounts stop together. Bystanders cannot stop them.";
			case "tag_team" -> "Red and blue teams alternate every 5 seconds. Waiting attackers cannot move or attack but can take damage. Labels show Attacking or Waiting. Cannot combine with Disco.";
			case "speed" -> "Attackers gain Speed I for the entire Wave.";
			case "resistance" -> "Attackers gain Resistance I for the entire wave.";
			case "reinforced" -> "Attackers have 30% more maximum health.";
			case "relentless" -> "Attackers gain 0.5 knockback resistance, up to a maximum of 1.0.";
			case "numerous" -> "Adds 50% more attackers, rounded up, up to the wave limit. Custom tests and attacks with progression off keep that larger group for later waves. Level-based attacks keep their normal growth.";
			case "small_fry" -> "Attackers spawn as babies where their mob type supports it. Cavalry mounts remain adults.";
			case "sick" -> "Attackers have 25% less maximum health.";
			case "cavalry" -> "All attackers ride the same randomly chosen type of mount. The available mounts depend on the biome and the attacking family.";
			case "bouncy" -> "Attackers repeatedly jump while pursuing you. With Cavalry, the mount does the jumping.";
			case "big" -> "Attackers are 50% larger. Does not add health or damage.";
			case "disco" -> "Attackers glow with outlines that cycle through different colors.";
			case "bombardment" -> "Attackers drop from the sky one per second, 5-12 blocks away. Attackers and mounts take no fall damage.";
			case "peekaboo" -> "Attackers stay invisible until their first attack attempt. Equipment and glowing outlines can reveal their position.";
			case "russian_dolls" -> "Attackers are 50% larger and move 25% slower. On death, each releases two small attackers that cannot split again.";
			case "dinnerbone" -> "Attackers appear upside down. Their combat abilities stay unchanged.";
			case "mixed_company" -> "Keeps the original attackers and adds half as many mobs from another local family, rounded up.";
			case "stampede" -> "Attackers arrive from one direction with 60% more movement speed for their first 5 seconds on the ground after any Confused delay.";
			case "smoke_and_mirrors" -> "Attempts one harmless illusion per two original attackers, up to 16 at once. Illusions copy Cavalry mounts and vanish when hit or after 15 seconds. They give no loot, XP or wave progress.";
			case "hot_potato" -> "One attacker and its mount move at least twice as fast. After 15 seconds, it explodes and dies. A kill or explosion passes the bomb to another attacker with a fresh timer. Explosions do not break blocks.";
			case "second_wind" -> "Once half the wave is defeated, surviving attackers and their mounts gain 40% movement and flying speed for 5 seconds.";
			case "confused" -> "Attackers look around for 10 seconds, then wander for 5 seconds before pursuing you. They cannot attack during this delay.";
			case "none" -> "Normal waves without modifiers. Clears the current selection.";
			case "random" -> "Select one random compatible modifier and use it for every test wave.";
			default -> "Unknown modifier.";
		};
	}

	/**
	 * Case-insensitive substring filter over the catalogue; an empty query matches every entry,
	 * keeping catalogue order.
	 */
	private List<String> matches() {
		return catalogue.stream()
			.filter(s -> s.toLowerCase(Locale.ROOT)
				.contains(query.toLowerCase(Locale.ROOT)))
			.toList();
	}

	private void updateMobButtons() {
		List<String> matches = matches();
		// Ceiling division with at least one page, e.g. 30 matches and 13 rows give 3 pages;
		// mobPage is clamped so page buttons and a shrinking filter never point past the end.
		int pages = Math.max(1, (matches.size() + listRows - 1) / listRows);
		mobPage = Math.max(0, Math.min(mobPage, pages - 1));
		for (int i = 0; i < mobButtons.size(); i++) {
			class_4185 b = mobButtons.get(i);
			int at = mobPage * listRows + i;
			b.field_22764 = at < matches.size();
			if (b.field_22764) {
				String name = matches.get(at);
				String label = (selected.equals(name) ? "> " : "") + name;
				// Label is marked with "> " when selected and trimmed to 38 pixels less than the
				// button width; the full id is in the tooltip.
				b.method_25355(class_2561.method_43470(field_22793.method_27523(label, b.method_25368() - 38)));
				b.method_47400(class_7919.method_47407(class_2561.method_43470(name)));
			}
		}
		if (previous != null) previous.field_22763 = mobPage > 0;
		if (next != null) next.field_22763 = mobPage + 1 < pages;
	}

	private String modifierString() {
		return modifiers.isEmpty() ? "none" : String.join(",", modifiers);
	}

	/**
	 * Checks run in order and return the first problem; an empty string means the Start button may
	 * be used.
	 */
	private String validation() {
		if (!view.admin()) return "Admin permission is required.";
		if (!view.enabled()) return "Revenge is disabled in the server config.";
		if (!view.active().isEmpty()) return "Stop the active event before starting a test.";
		if (!catalogue.contains(selected)) return "Select a Mob or family.";
		try {
			// A TestTrigger is built only for its constructor's checks; NumberFormatException is
			// an IllegalArgumentException, so empty or non-numeric text lands in the same message.
			new TestTrigger(null, Integer.parseInt(wavesText), Integer.parseInt(countText), modifierString());
			return "";
		} catch (IllegalArgumentException ex) {
			return "Use 1–10 waves; all waves must fit within 64 mobs.";
		}
	}

	private void updateButtons() {
		if (start != null) start.field_22763 = validation().isEmpty();
		// Same conditions as validation() except the wave, count and modifier checks, since the
		// level test ignores those fields.
		if (standard != null) standard.field_22763 = view.admin() && view.enabled()
			&& view.active().isEmpty() && catalogue.contains(selected);
		if (stop != null) stop.field_22763 = view.admin() && !view.active().isEmpty();
	}

	private void start() {
		// Rechecks before parsing, so the parseInt calls below only see texts that already passed
		// validation.
		if (!validation().isEmpty()) return;
		// Shown until a later view carries non-empty feedback, and only while validation reports
		// nothing.
		feedback = "Requesting test...";
		RevengeClient.request(new GuiProtocol.Request(GuiProtocol.Action.START, selected,
			Integer.parseInt(wavesText), Integer.parseInt(countText), modifierString()));
	}

	@Override
	public void method_25393() {
		// ticks counts calls, so a refresh goes out on the 20th, 40th and every further 20th call.
		if (++ticks % 20 == 0) RevengeClient.request(GuiProtocol.Request.of(GuiProtocol.Action.REFRESH));
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// The status key closes the screen unless a text field is focused, so that key can still
		// be typed into the search, waves or count field.
		if (RevengeClient.statusKey.method_1417(keyCode, scanCode)
			&& !(method_25399() instanceof class_342)) {
			method_25419();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25421() { return false; }

	private String clip(String text, int w) { return field_22793.method_27523(text, Math.max(1, w)); }

	/* No screen background; the panel is filled in method_25394 instead. */
	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) { }

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		// The translucent panel fill reaches from just above the title down to 6 pixels above the
		// bottom, with an orange strip along its top edge.
		graphics.method_25294(left - 8, top - 6, left + panelWidth + 8, field_22790 - 6, 0xED131922);
		graphics.method_25294(left - 8, top - 6, left + panelWidth + 8, top - 3, 0xFFE08B42);
		graphics.method_25303(field_22793,
			"Party".equals(view.scope())
				? field_22785.getString() + " · Party"
				: field_22785.getString(),
			left, top, 0xFFFFC17B);
		String active = view.active().isEmpty() ? "No active Revenge"
			: "Active: " + view.active() + " · Wave " + view.wave() + "/" + view.waves() + " · " + view.remaining() + " attackers";
		graphics.method_25303(field_22793, clip(active, panelWidth), left, top + 17, 0xFFFFFFFF);
		graphics.method_25303(field_22793, "Cooldown: " + DelayMessages.duration(view.cooldown())
			+ (view.enabled() ? "" : " · Revenge disabled"), left, top + 29, 0xFFABB7C7);

		if (!admin) {
			graphics.method_25303(field_22793, "Aggression · warning " + view.warning()
				+ " / attack " + view.threshold(), left, 65, 0xFFD1D9E5);
			// Recomputed each frame because a new view can shrink the row list; statusPage is only
			// clamped downward, the < button keeps it from going negative.
			int pages = Math.max(1, (view.rows().size() + listRows - 1) / listRows);
			statusPage = Math.min(statusPage, pages - 1);
			for (int i = 0; i < listRows; i++) {
				int index = statusPage * listRows + i;
				if (index >= view.rows().size()) break;
				var row = view.rows().get(index);
				int y = 83 + i * 46;
				KillFeedback.menuIcon(graphics, row.entityType(), left, y - 2, 17);
				graphics.method_25303(field_22793, clip(row.family(), panelWidth - 98),
					left + 22, y, 0xFFFFFFFF);
				graphics.method_25303(field_22793, row.points() + " / " + view.threshold(),
					left + panelWidth - 65, y, 0xFFFFC17B);
				graphics.method_25294(left + 22, y + 12, left + panelWidth, y + 15, 0xFF343F50);
				// Bar length is points / threshold capped at 1, with the threshold at least 1 to
				// avoid division by zero: points 30, threshold 120, panelWidth 620 gives 598 ×
				// 0.25 = 149 pixels.
				graphics.method_25294(left + 22, y + 12,
					left + 22 + (int) ((panelWidth - 22)
						* Math.min(1.0, (double) row.points() / Math.max(1, view.threshold()))),
					y + 15, 0xFFE08B42);
				// Level is shown as at least 1, and a nextRXP of 0 is displayed as MAX instead of
				// a fraction.
				String progress = "Revenge Level " + Math.max(1, row.level()) + " · "
					+ (row.nextRXP() == 0 ? "MAX" : row.rxp() + " / " + row.nextRXP() + " RXP");
				graphics.method_25303(field_22793, clip(progress, panelWidth - 22),
					left + 22, y + 18, 0xFF9DC8F2);
				if (!row.queued().isEmpty()) graphics.method_25303(field_22793,
					clip(row.queued(), panelWidth - 22), left + 22, y + 30, 0xFF9DC8F2);
			}
			graphics.method_25303(field_22793, "Page " + (statusPage + 1) + " / " + pages,
				left, field_22790 - 45, 0xFFABB7C7);
		} else {
			int split = left + panelWidth / 2;
			int rightWidth = left + panelWidth - split;
			graphics.method_25303(field_22793, "Waves", split, 58, 0xFFD1D9E5);
			graphics.method_25303(field_22793, "Mob Count", split + rightWidth / 2, 58, 0xFFD1D9E5);
			graphics.method_25303(field_22793, clip("Modifiers · all Waves", rightWidth), split, 98, 0xFFD1D9E5);
			// Uses the same ceiling division as refreshModifierButtons so the indicator agrees
			// with the visible toggles.
			graphics.method_25300(field_22793, (modifierPage + 1) + " / "
				+ Math.max(1, (modifierButtons.size() + modifierRows * 2 - 1) / (modifierRows * 2)),
				split + rightWidth / 2, 111 + modifierRows * 22 + 8, 0xFFABB7C7);
			graphics.method_25303(field_22793, clip("Selected: " + selected, panelWidth), left, field_22790 - 83, 0xFFFFC17B);
			// Validation problems take priority over server feedback, so feedback only appears
			// while the form is valid.
			String notice = !validation().isEmpty() ? validation() : feedback;
			graphics.method_25303(field_22793, clip(notice, panelWidth), left, field_22790 - 71, 0xFFABB7C7);
		}
		// Widgets are drawn after the panel text, and the mob icons below are drawn after the
		// widgets so they sit on top of the buttons.
		super.method_25394(graphics, mouseX, mouseY, delta);
		if (admin) {
			List<String> matches = matches();
			for (int i = 0; i < mobButtons.size(); i++) {
				class_4185 b = mobButtons.get(i);
				int at = mobPage * listRows + i;
				if (b.field_22764 && at < matches.size()) {
					String id = matches.get(at);
					// Families have no namespaced id; use the icon of a matching status row.
					if (!id.contains(":")) {
						id = view.rows().stream().filter(r -> r.family().equals(matches.get(at)))
							.map(GuiProtocol.Row::entityType).findFirst().orElse("");
					}
					// An id is passed even when no status row matches a family, in which case it
					// is the empty string.
					KillFeedback.menuIcon(graphics, id, b.method_46426() + 3, b.method_46427() + 2, 16);
				}
			}
		}
	}
}
