/*
 * Holds one instance of each widget, keyed by id, in insertion order. The map is filled once in
 * the static initializer. get returns null for an unknown id. all exposes the map's live values
 * view, which HudRenderer walks to choose and draw widgets. Because the instances are shared,
 * position and scale changes made anywhere apply to what is drawn.
 */
package org.renvanor.hud_bw.client;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WidgetRegistry {

    private static final Map<String, HudWidget> WIDGETS = new LinkedHashMap<>();

    static {
        // Registration order is the iteration and render order.
        register(new Widgets.ArmorWidget());
        register(new Widgets.ArmorTopWidget());
        register(new Widgets.ArmorBottomWidget());
        register(new Widgets.ArmorHotbarWidget());
        register(new Widgets.PotionsWidget());
        register(new Widgets.OffhandWidget());
        register(new Widgets.HpWidget());
        register(new Widgets.FoodWidget());
        register(new Widgets.SatWidget());
        register(new Widgets.ClockWidget());
        register(new Widgets.XyzWidget());
        register(new Widgets.CpsWidget());
        register(new Widgets.FpsWidget());
        register(new Widgets.CompassWidget());
        register(new Widgets.InventoryWidget());
        register(new Widgets.BiomeWidget());
        register(new Widgets.LightWidget());
        register(new Widgets.PingWidget());
        register(new Widgets.SpeedWidget());
        register(new Widgets.ArmorPointsWidget());
        register(new Widgets.SessionWidget());
        register(new Widgets.TargetHealthWidget());
        register(new Widgets.YawWidget());
        register(new Widgets.PitchWidget());
        // This widget is drawn last, so it paints over any earlier widget that overlaps it.
        register(new Widgets.YawPitchWidget());
    }

    private WidgetRegistry() {}

    /**
     * A duplicate id replaces the earlier widget but keeps the earlier widget's place in the
     * order.
     */
    private static void register(HudWidget w) {
        WIDGETS.put(w.id, w);
    }

    public static HudWidget get(String id) {
        return WIDGETS.get(id);
    }

    /**
     * This is a view, not a copy, so callers iterate the same widget objects that get returns.
     */
    public static Collection<HudWidget> all() {
        return WIDGETS.values();
    }
}
