package pro.emptyprojects.tgproxy.py;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f070000;

        private string() {}
    }

    public static final class color {
        public static int icon_bg = 0x7f010002;

        private color() {}
    }
}
