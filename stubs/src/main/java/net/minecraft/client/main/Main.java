// Stand-in game launcher: does Forge's and Minecraft's part in loading a client mod, then reads a
// player's actions from standard input, one a line, and prints what the player would see. The
// actions are listed in the README.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;

public class Main {
    private static final Map<String, Integer> KEYS = Map.of("ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "ENTER", GLFW.GLFW_KEY_ENTER, "KP_ENTER", GLFW.GLFW_KEY_KP_ENTER, "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE,
            "SPACE", GLFW.GLFW_KEY_SPACE, "F1", GLFW.GLFW_KEY_F1, "F3", GLFW.GLFW_KEY_F3);

    private final Minecraft mc = Minecraft.m_91087_();
    private final Collection<IGuiOverlay> overlays;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, Item> items = new HashMap<>();
    private final Map<String, MobEffect> effects = new HashMap<>();
    private int mouseX, mouseY;
    private int frames;
    private int attackTicks, useTicks;

    /** java net.minecraft.client.main.Main MOD_CLASS [--gameDir DIR] */
    public static void main(String[] args) throws Exception {
        // Only the form MOD_CLASS --gameDir DIR is read, with DIR defaulting to run. Minecraft's
        // own Main parses its options by name in any order, --gameDir among them, and takes no mod
        // class.
        FMLPaths.setGameDir(Path.of(args.length > 2 && args[1].equals("--gameDir") ? args[2] : "run"));
        Main game = new Main(Class.forName(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                game.act(line);
            } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
                System.out.println("[game] cannot do '" + line + "': " + e.getMessage());
            }
        }
    }

    /** Loads the mod as Forge does: construct it, then the mod-bus and command registration events. */
    private Main(Class<?> modClass) throws Exception {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalStateException(modClass.getName() + " is not a @Mod class");
        String id = mod.value();
        try (InputStream toml = modClass.getResourceAsStream("/META-INF/mods.toml")) {
            // The mod id is found by a plain text search for modId="ID" with no spaces. Forge
            // parses mods.toml as TOML, so modId = "ID" with spaces passes there but fails here.
            if (toml == null || !new String(toml.readAllBytes(), StandardCharsets.UTF_8).contains("modId=\"" + id + "\"")) {
                throw new IllegalStateException("META-INF/mods.toml does not declare the mod " + id);
            }
        }
        try (InputStream lang = modClass.getResourceAsStream("/assets/" + id + "/lang/en_us.json")) {
            // Only this mod's en_us.json is loaded, and only when present; the game loads the
            // chosen language for every mod, falling back to en_us.
            if (lang != null) Language.add(new Gson().fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType()));
        }
        IEventBus modBus = new IEventBus();
        FMLJavaModLoadingContext.begin(modBus);
        modClass.getConstructor().newInstance();
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.work.forEach(Runnable::run);
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        RegisterGuiOverlaysEvent overlayEvent = new RegisterGuiOverlaysEvent();
        modBus.post(overlayEvent);
        overlays = overlayEvent.overlays.values();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        System.out.println("[game] loaded " + id);
    }

    private void act(String line) throws InterruptedException {
        if (line.startsWith("/")) {
            // As in the game: the line is typed in the chat screen, which only opens over no other
            // screen, stays open while the command runs and closes after it unless replaced.
            if (mc.f_91080_ != null) throw new IllegalStateException("chat does not open over a screen");
            Screen chat = new Screen(Component.m_237113_("Chat")) {};
            mc.m_91152_(chat);
            try {
                dispatcher.execute(line.substring(1));
            } catch (CommandSyntaxException e) {
                System.out.println("[chat] " + e.getMessage());
            }
            if (mc.f_91080_ == chat) mc.m_91152_(null);
            return;
        }
        String[] a = line.split("\\s+");
        String rest = line.substring(a[0].length()).trim();
        switch (a[0]) {
            case "join" -> join();
            // Leaving clears the state but posts no event; Forge posts
            // ClientPlayerNetworkEvent.LoggingOut when the player leaves a world.
            case "leave" -> { mc.f_91074_ = null; mc.f_91073_ = null; mc.connection = null; mc.f_91077_ = null; }
            case "pos" -> { player().x = num(a, 1); player().y = num(a, 2); player().z = num(a, 3); }
            case "rot" -> { player().yaw = (float) num(a, 1); player().pitch = (float) num(a, 2); }
            case "health" -> { player().health = (float) num(a, 1); player().absorption = a.length > 2 ? (float) num(a, 2) : 0; }
            case "food" -> {
                player().foodData.foodLevel = (int) num(a, 1);
                if (a.length > 2) player().foodData.saturation = (float) num(a, 2);
            }
            case "armor" -> { player().armor = (int) num(a, 1); player().armorToughness = a.length > 2 ? num(a, 2) : 0; }
            case "equip" -> player().inventory.slots[EquipmentSlot.valueOf(word(a, 1).toUpperCase()).inventorySlot] = stack(a);
            case "slot" -> player().inventory.slots[(int) num(a, 1)] = stack(a);
            case "effect" -> effect(a);
            case "target" -> mc.f_91077_ = switch (word(a, 1)) {
                case "none" -> null;
                case "block" -> new HitResult();
                default -> {
                    LivingEntity entity = new LivingEntity((float) num(a, 2));
                    entity.health = (float) num(a, 1);
                    yield new EntityHitResult(entity);
                }
            };
            case "ping" -> { player(); mc.connection.m_104949_(player().m_20148_()).latency = (int) num(a, 1); }
            case "dimension" -> level().dimension = new ResourceKey<>("dimension", word(a, 1));
            case "biome" -> level().biome = word(a, 1).equals("none") ? null : new ResourceKey<>("worldgen/biome", a[1]);
            case "light" -> { level().blockLight = (int) num(a, 1); level().skyLight = (int) num(a, 2); }
            case "time" -> level().dayTime = (long) num(a, 1);
            case "window" -> {
                mc.m_91268_().guiScaledWidth = (int) num(a, 1);
                mc.m_91268_().guiScaledHeight = (int) num(a, 2);
                if (mc.f_91080_ != null) mc.f_91080_.init(mc.f_91062_, mc.m_91268_().guiScaledWidth, mc.m_91268_().guiScaledHeight);
            }
            case "tick" -> tick(a.length > 1 ? (int) num(a, 1) : 1);
            case "frame" -> frame();
            case "wait" -> Thread.sleep((long) num(a, 1));
            case "key" -> key(word(a, 1));
            case "click" -> {
                int ticks = a.length > 2 ? (int) num(a, 2) : 1;
                KeyMapping key = switch (word(a, 1)) {
                    case "attack" -> { attackTicks = ticks; yield mc.f_91066_.f_92096_; }
                    case "use" -> { useTicks = ticks; yield mc.f_91066_.f_92095_; }
                    default -> throw new IllegalArgumentException("click attack or use");
                };
                key.press();
            }
            case "press", "release", "drag", "scroll", "move" -> mouse(a);
            case "type" -> { for (char c : rest.toCharArray()) screen().m_5534_(c, 0); }
            case "clipboard" -> mc.f_91068_.clipboard = rest;
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    private static String word(String[] a, int i) {
        if (i >= a.length) throw new IllegalArgumentException("missing argument " + i);
        return a[i];
    }

    private static double num(String[] a, int i) { return Double.parseDouble(word(a, i)); }

    private LocalPlayer player() {
        if (mc.f_91074_ == null) throw new IllegalStateException("join a world first");
        return mc.f_91074_;
    }

    private ClientLevel level() {
        player();
        return mc.f_91073_;
    }

    private Screen screen() {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        return mc.f_91080_;
    }

    private static String displayName(String id) {
        StringBuilder name = new StringBuilder();
        for (String part : id.split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.toString();
    }

    /** ITEM [count=N] [damage=D] [max=M] from the third word on; "empty" for none. */
    private ItemStack stack(String[] a) {
        String id = word(a, 2);
        if (id.equals("empty")) return ItemStack.f_41583_;
        Map<String, Integer> opts = new HashMap<>(Map.of("count", 1, "damage", 0, "max", 0));
        for (int i = 3; i < a.length; i++) {
            String[] kv = a[i].split("=", 2);
            if (kv.length < 2 || !opts.containsKey(kv[0])) throw new IllegalArgumentException("expected count=, damage= or max=");
            opts.put(kv[0], Integer.parseInt(kv[1]));
        }
        return new ItemStack(items.computeIfAbsent(id, k -> new Item(k, displayName(k))),
                opts.get("count"), opts.get("damage"), opts.get("max"));
    }

    /** effect ID AMPLIFIER DURATION, or effect ID off. */
    private void effect(String[] a) {
        MobEffect effect = effects.computeIfAbsent(word(a, 1), k -> new MobEffect(k, displayName(k)));
        if (word(a, 2).equals("off")) player().effects.remove(effect);
        else player().effects.put(effect, new MobEffectInstance(effect, (int) num(a, 3), (int) num(a, 2)));
    }

    private void join() {
        LocalPlayer player = new LocalPlayer();
        player.y = 64;
        mc.f_91074_ = player;
        mc.f_91073_ = new ClientLevel();
        mc.connection = new ClientPacketListener();
        mc.connection.players.put(player.m_20148_(), new PlayerInfo());
        mc.f_91077_ = null;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        System.out.println("[game] joined a world");
    }

    /** Client ticks, START then END; an attack or use click is let go after the ticks it is held. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            // Nothing runs between the START and END events, whereas in the game the client tick,
            // key handling included, runs between them. A held click is let go after END, so click
            // attack 3 stays down through three ticks.
            if (attackTicks > 0 && --attackTicks == 0) mc.f_91066_.f_92096_.release();
            if (useTicks > 0 && --useTicks == 0) mc.f_91066_.f_92095_.release();
        }
    }

    /** One frame: the vanilla overlays the mod names, the mod's overlays, then the open screen. */
    private void frame() {
        int width = mc.m_91268_().m_85445_(), height = mc.m_91268_().m_85446_();
        System.out.println("== frame " + ++frames + " ==");
        GuiGraphics graphics = new GuiGraphics();
        if (mc.f_91074_ != null && !mc.f_91066_.f_92062_) {
            RenderGuiOverlayEvent.Pre pre = new RenderGuiOverlayEvent.Pre(VanillaGuiOverlay.POTION_ICONS.type());
            MinecraftForge.EVENT_BUS.post(pre);
            // Only potion icons are drawn: one row leftward from the right edge in 25 px steps,
            // the first at width - 25 (935 for 960), all at y 1. The game splits beneficial and
            // harmful effects into two rows and draws a background under each icon.
            if (!pre.isCanceled() && !mc.f_91074_.m_21220_().isEmpty()) {
                System.out.println("  -- vanilla potion_icons");
                int x = width;
                for (MobEffectInstance effect : mc.f_91074_.m_21220_()) {
                    graphics.m_280159_(x -= 25, 1, 0, 18, 18, mc.m_91306_().m_118732_(effect.m_19544_()));
                }
            }
        }
        for (IGuiOverlay overlay : overlays) {
            System.out.println("  -- overlay");
            overlay.render(mc.f_91065_, graphics, 0f, width, height);
        }
        if (mc.f_91080_ != null) {
            System.out.println("  -- screen");
            mc.f_91080_.m_88315_(graphics, mouseX, mouseY, 0f);
        }
        System.out.println("== end of frame " + frames + " ==");
    }

    /** key [ctrl+][shift+]NAME: to the open screen, else F1 / F3, else the key mappings bound to it. */
    private void key(String spec) {
        boolean ctrl = spec.contains("ctrl+"), shift = spec.contains("shift+");
        String name = spec.substring(spec.lastIndexOf('+') + 1).toUpperCase();
        Integer code = name.length() == 1 && Character.isLetterOrDigit(name.charAt(0)) ? (int) name.charAt(0) : KEYS.get(name);
        if (code == null) throw new IllegalArgumentException("unknown key " + name);
        if (mc.f_91080_ != null) {
            withModifiers(ctrl, shift, () -> mc.f_91080_.m_7933_(code, 0,
                    (ctrl ? GLFW.GLFW_MOD_CONTROL : 0) | (shift ? GLFW.GLFW_MOD_SHIFT : 0)));
        } else if (code == GLFW.GLFW_KEY_F1) {
            mc.f_91066_.f_92062_ = !mc.f_91066_.f_92062_;
        } else if (code == GLFW.GLFW_KEY_F3) {
            mc.f_91066_.f_92063_ = !mc.f_91066_.f_92063_;
        } else {
            for (KeyMapping mapping : mc.f_91066_.keyMappings) {
                if (mapping.keyCode != code) continue;
                // A bound mapping is pressed and released at once, so it has one queued press but
                // never reads as held; in the game it stays down until the key is let up.
                mapping.press();
                mapping.release();
            }
        }
    }

    /** press|release|drag X Y [left|right|middle] [shift] [ctrl], scroll X Y DELTA, move X Y */
    private void mouse(String[] a) {
        int x = (int) num(a, 1), y = (int) num(a, 2);
        int dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (a[0].equals("move")) return;
        String all = String.join(" ", a);
        int button = all.contains("right") ? 1 : all.contains("middle") ? 2 : 0;
        Screen screen = screen();
        withModifiers(all.contains("ctrl"), all.contains("shift"), () -> {
            switch (a[0]) {
                case "press" -> screen.m_6375_(x, y, button);
                case "release" -> screen.m_6348_(x, y, button);
                case "drag" -> screen.m_7979_(x, y, button, dx, dy);
                default -> screen.m_6050_(x, y, num(a, 3));
            }
        });
    }

    private void withModifiers(boolean ctrl, boolean shift, Runnable action) {
        // Ctrl and shift count as held only while the action runs; the game's
        // Screen.hasControlDown and hasShiftDown poll the live keyboard instead.
        mc.m_91268_().ctrlDown = ctrl;
        mc.m_91268_().shiftDown = shift;
        try {
            action.run();
        } finally {
            mc.m_91268_().ctrlDown = false;
            mc.m_91268_().shiftDown = false;
        }
    }
}
