package RMP400.net;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bbg=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int distance_text=0x7f050001;
        public static final int gear_text=0x7f050000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_header=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int gear=0x7f040005;
        public static final int hello=0x7f040000;
        public static final int trg_host=0x7f040003;
        public static final int trg_port=0x7f040004;
    }
}
