/*
 * Groups fixed int constants into static nested final classes. AttrIds declares none.
 */
package cmcc.location;

public final class ResourceIds {
    public static final class AttrIds {
    }

    public static final class LayoutIds {
        public static final int layout = 2130903040;
    }

    public static final class DrawableIds {
        public static final int icon = 2130837504;
    }

    public static final class MiscIds {
        public static final int firstId = 2130968576;
        public static final int secondId = 2130968577;
    }
}
