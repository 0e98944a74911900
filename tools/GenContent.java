// Writes the game's placeholder content into src/main/res/raw: commonresfmetainfo.bin (file table
// and meta), PNG images and bitmap fonts, text files, DAC animations, level grids (BIN) and level
// data (DAT), tiny MIDI sounds, and the menu's sound button images in src/main/res/drawable-nodpi.
// Run from the repository root: java tools/GenContent.java
// Formats follow the readers: FS.loadFS, DashImage, DashFont, DashAnimationController.Load,
// SideScrollingWorld.LoadLevel/LoadMapData. Everything here is invented placeholder data.
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

public class GenContent {
    static final String OUT = "src/main/res/raw/";
    static final int N = 368, T = 16, NEXT = 999999, LONG = 100000000;
    static final String FMT = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:;!?'-/()<>*#+&%=\"";
    static final Map<Integer, List<Object>> META = new TreeMap<>();
    static Font MONO;

    interface P { void p(Graphics2D g, int i, int w, int h); }

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        MONO = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono-Bold.ttf"));
        File dir = new File(OUT);
        dir.mkdirs();
        for (File f : dir.listFiles()) if (f.getName().startsWith("commonresf")) f.delete();
        fonts(); ui(); touch(); player(); gameplay(); enemies(); bosses(); texts(); sounds();
        playerDacs(10, 7, 5, 8, 9); playerDacs(72, 69, 67, 70, 71); bossDacs(); levels();
        writeMeta();
        soundButtons();
    }

    // The menu activity's sound button: green while sound is on, dark red while it is off.
    static void soundButtons() throws IOException {
        String[] names = {"bt_sound", "bt_sound_of"};
        int[] colors = {0x208020, 0x902020};
        for (int i = 0; i < 2; i++) {
            BufferedImage bi = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bi.createGraphics();
            g.setColor(c(colors[i]));
            g.fillRect(0, 0, 8, 8);
            g.dispose();
            ImageIO.write(bi, "png", new File("src/main/res/drawable-nodpi/" + names[i] + ".png"));
        }
    }

    // ---------------------------------------------------------------- output helpers
    static void save(String name, byte[] b) throws IOException { Files.write(Paths.get(OUT + "commonresf" + name), b); }

    static void meta(int id, Object... v) { META.put(id, Arrays.asList(v)); }

    static byte[] le(int... v) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int x : v) { o.write(x); o.write(x >> 8); o.write(x >> 16); o.write(x >> 24); }
        return o.toByteArray();
    }

    static Color c(int rgb) { return new Color(rgb, (rgb >>> 24) != 0); }
    static Color dark(Color k) { return new Color(k.getRed() / 2, k.getGreen() / 2, k.getBlue() / 2, k.getAlpha()); }
    static Color shade(int rgb, int i) { float f = 1f - 0.12f * (i % 4); Color k = c(rgb); return new Color((int) (k.getRed() * f), (int) (k.getGreen() * f), (int) (k.getBlue() * f), k.getAlpha()); }

    // An image strip of n frames, each fw x h, painted frame by frame; n > 1 goes into meta [2].
    static void img(int id, int fw, int h, int n, P p) throws IOException {
        BufferedImage bi = new BufferedImage(fw * n, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int i = 0; i < n; i++) {
            Graphics2D f = (Graphics2D) g.create(i * fw, 0, fw, h);
            p.p(f, i, fw, h);
            f.dispose();
        }
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", o);
        byte[] b = o.toByteArray();
        // Raw 300's byte size turns on the optional cloning-station parts (DashEngine: > 200 bytes).
        if (id == 300 && b.length <= 200) b = padPng(b, 260);
        save(id + ".png", b);
        if (n > 1) meta(id, 0, 0, n);
    }

    // Inserts a tEXt chunk before IEND so the PNG reaches at least min bytes.
    static byte[] padPng(byte[] b, int min) {
        byte[] txt = ("Comment\0placeholder" + " ".repeat(Math.max(0, min - b.length))).getBytes();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(b, 0, b.length - 12);
        byte[] body = new byte[4 + txt.length];
        System.arraycopy("tEXt".getBytes(), 0, body, 0, 4);
        System.arraycopy(txt, 0, body, 4, txt.length);
        CRC32 crc = new CRC32();
        crc.update(body);
        int n = txt.length;
        long cv = crc.getValue();
        o.write(n >> 24); o.write(n >> 16); o.write(n >> 8); o.write(n);
        o.write(body, 0, body.length);
        o.write((int) (cv >> 24)); o.write((int) (cv >> 16)); o.write((int) (cv >> 8)); o.write((int) cv);
        o.write(b, b.length - 12, 12);
        return o.toByteArray();
    }

    // Painters: a filled rect or oval with a 1-px darker outline, brightness stepping by frame.
    static P box(int rgb) { return (g, i, w, h) -> { g.setColor(shade(rgb, i)); g.fillRect(0, 0, w, h); g.setColor(dark(c(rgb))); g.drawRect(0, 0, w - 1, h - 1); }; }
    static P oval(int rgb) { return (g, i, w, h) -> { g.setColor(shade(rgb, i)); g.fillOval(0, 0, w - 1, h - 1); g.setColor(dark(c(rgb))); g.drawOval(0, 0, w - 1, h - 1); }; }
    static P rect(int rgb, int x, int y, int rw, int rh) { return (g, i, w, h) -> { g.setColor(shade(rgb, i)); g.fillRect(x, y, rw, rh); g.setColor(dark(c(rgb))); g.drawRect(x, y, rw - 1, rh - 1); }; }
    static P label(P base, String s, int size, int rgb) {
        return (g, i, w, h) -> {
            base.p(g, i, w, h);
            g.setFont(MONO.deriveFont((float) size));
            FontMetrics m = g.getFontMetrics();
            g.setColor(c(rgb));
            g.drawString(s, (w - m.stringWidth(s)) / 2, (h + m.getAscent() - m.getDescent()) / 2);
        };
    }
    static void box(int id, int w, int h, int n, int rgb) throws IOException { img(id, w, h, n, box(rgb)); }
    static void oval(int id, int w, int h, int n, int rgb) throws IOException { img(id, w, h, n, oval(rgb)); }

    // ---------------------------------------------------------------- fonts 0, 1, 248
    // A font is one row of equal glyph cells in the order of its format string (meta [0]); meta [1]
    // = 1 upper-cases text before lookup, so lowercase text draws with the capitals.
    static void font(int id, String fmt, int cw, int ch, float size, int rgb) throws IOException {
        img(id, cw * fmt.length(), ch, 1, (g, i, w, h) -> {
            g.setFont(MONO.deriveFont(size));
            FontMetrics m = g.getFontMetrics();
            for (int k = 0; k < fmt.length(); k++) {
                String s = fmt.substring(k, k + 1);
                int x = k * cw + (cw - m.stringWidth(s)) / 2, y = (ch + m.getAscent() - m.getDescent()) / 2;
                g.setColor(new Color(0, 0, 0, 200));
                g.drawString(s, x + 1, y + 1);
                g.setColor(c(rgb));
                g.drawString(s, x, y);
            }
        });
        meta(id, fmt, 1);
    }

    static void fonts() throws IOException {
        font(0, FMT, 11, 16, 14f, 0xFFFFFF);
        font(1, FMT, 7, 10, 9f, 0xFFFFFF);
        font(248, " 0123456789PX", 10, 14, 13f, 0xFFE040);
    }

    // ---------------------------------------------------------------- menus and screens
    static void ui() throws IOException {
        img(3, 200, 48, 1, label(box(0x902020), "ACTION GAME", 20, 0xFFFFFF));
        // Box frame: corners 90 (TL, TR, BL, BR, TR selected), edges 91 (top, bottom), 92 (left, right).
        img(90, 6, 6, 5, (g, i, w, h) -> { g.setColor(c(i == 4 ? 0xFFD040 : 0x60A0FF)); g.fillRect(0, 0, w, h); });
        box(91, 6, 6, 2, 0x60A0FF);
        box(92, 6, 6, 2, 0x60A0FF);
        img(181, 12, 12, 4, (g, i, w, h) -> {
            int[][] xs = {{0, 6, 12}, {0, 12, 6}, {12, 12, 0}, {0, 0, 12}}, ys = {{11, 0, 11}, {0, 0, 11}, {0, 12, 6}, {0, 12, 6}};
            g.setColor(c(0xFFD040));
            g.fillPolygon(xs[i], ys[i], 3);
        });
        int[] stages = {262, 264, 265, 266, 267, 263, 268, 316};
        int[] sc = {0x2E7D32, 0x1565C0, 0x6D4C41, 0x455A64, 0x8E24AA, 0x00838F, 0x37474F, 0x880E4F};
        for (int s = 0; s < 8; s++) img(stages[s], 96, 64, 1, label(box(sc[s]), "STAGE " + (s + 1), 14, 0xFFFFFF));
        img(367, 96, 96, 1, (g, i, w, h) -> {
            g.setColor(c(0x505860)); g.fillRoundRect(0, 0, w, h, 16, 16);
            g.setColor(c(0x9098A0));
            for (int k = 1; k < 3; k++) { g.drawLine(k * w / 3, 6, k * w / 3, h - 6); g.drawLine(6, k * h / 3, w - 6, k * h / 3); }
        });
        img(244, 96, 40, 1, (g, i, w, h) -> {
            g.setColor(c(0x3A5A2A)); g.fillRoundRect(8, 8, 72, 26, 14, 14); g.fillRect(70, 14, 26, 6);
            g.setColor(c(0x202020)); g.fillRect(4, 2, 88, 3); g.fillRect(20, 34, 50, 3);
        });
    }

    // ---------------------------------------------------------------- touch controls
    // Portrait: 321 pad, 320 jump, 322 grapple (touch code 4 -> key 17), 324 jump-down (code 6 ->
    // key 19), 323 switch weapon (code 5 -> key 18); 325..328 their pressed states; 329..336 the
    // pressed pad cells UL, U, UR, L, R, DL, D, DR. Landscape uses 338..354 in the same roles.
    static void touch() throws IOException {
        String[] words = {"JUMP", "HOOK", "SWAP", "DROP"};
        int[] up = {320, 322, 323, 324}, down = {325, 326, 327, 328}, lup = {338, 340, 341, 342}, ldown = {343, 344, 345, 346};
        for (int k = 0; k < 4; k++) {
            img(up[k], 56, 56, 1, label(oval(0x404A58), words[k], 13, 0xFFFFFF));
            img(down[k], 56, 56, 1, label(oval(0xE0A020), words[k], 13, 0x000000));
            img(lup[k], 56, 56, 1, label(oval(0x404A58), words[k], 13, 0xFFFFFF));
            img(ldown[k], 56, 56, 1, label(oval(0xE0A020), words[k], 13, 0x000000));
        }
        P pad = (g, i, w, h) -> {
            g.setColor(new Color(0x40, 0x4A, 0x58, 200)); g.fillRect(w / 3, 0, w / 3, h); g.fillRect(0, h / 3, w, h / 3);
            g.setColor(c(0xA0A8B0)); g.drawRect(w / 3, 0, w / 3 - 1, h - 1); g.drawRect(0, h / 3, w - 1, h / 3 - 1);
        };
        img(321, 96, 96, 1, pad);
        img(339, 96, 96, 1, pad);
        for (int k = 0; k < 8; k++) {
            img(329 + k, 24, 24, 1, (g, i, w, h) -> { g.setColor(new Color(255, 200, 40, 190)); g.fillRect(0, 0, w, h); });
            img(347 + k, 24, 24, 1, (g, i, w, h) -> { g.setColor(new Color(255, 200, 40, 190)); g.fillRect(0, 0, w, h); });
        }
    }

    // ---------------------------------------------------------------- player art
    // Box 6 (24x48: frame width = box width, height twice that) and prone box 9 (48x16) size the
    // player; torso 7 (9 aim frames), legs 5 (4 frames) and jump ball 8 (4 frames) are drawn by the
    // DACs. Character 1 uses 67..71 in the same roles, in green.
    static final int[][] AIM = {{0, 0}, {1, 0}, {1, -1}, {1, 1}, {0, -1}, {0, 1}, {-1, -1}, {-1, 0}, {-1, 1}};

    static void playerSet(int legs, int box, int torso, int jump, int prone, int rgb) throws IOException {
        box(box, 24, 48, 1, rgb);
        img(torso, 24, 24, 9, (g, i, w, h) -> {
            g.setColor(c(rgb)); g.fillRect(4, 4, 16, 20);
            g.setColor(dark(c(rgb))); g.drawRect(4, 4, 15, 19);
            g.setColor(c(0x202020)); g.setStroke(new BasicStroke(3));
            if (i > 0) g.drawLine(12, 12, 12 + AIM[i][0] * 12, 12 + AIM[i][1] * 12);
        });
        img(legs, 24, 24, 4, (g, i, w, h) -> {
            int s = i == 0 ? 0 : (i == 2 ? 4 : -4);
            g.setColor(dark(c(rgb))); g.fillRect(5 + s, 0, 6, 24); g.fillRect(13 - s, 0, 6, 24);
        });
        img(jump, 32, 32, 4, (g, i, w, h) -> {
            g.setColor(c(rgb)); g.fillOval(2, 2, 28, 28);
            g.setColor(dark(c(rgb))); g.fillArc(2, 2, 28, 28, 90 * i, 60);
        });
        img(prone, 48, 16, 1, (g, i, w, h) -> {
            g.setColor(c(rgb)); g.fillRect(0, 4, 40, 12); g.setColor(c(0x202020)); g.fillRect(38, 6, 10, 3);
        });
    }

    static void player() throws IOException {
        playerSet(5, 6, 7, 8, 9, 0x3068E0);
        playerSet(67, 68, 69, 70, 71, 0x30B050);
        oval(13, 32, 8, 2, 0x4080FF);   // water ripple
        oval(319, 32, 8, 2, 0xFF70C0);  // pink water ripple
        // Hook 14 plus link 15 must be taller than a tile: the rope end then clears the rail it
        // hit (gs_SideScrolling.Update re-hits the rail every frame while they overlap, which
        // stops AvatarPlayer.updateGrapple from ever pulling the player up).
        box(14, 10, 12, 3, 0xB0B0B0);   // grapple hook
        box(15, 4, 8, 1, 0x8A6A40);     // rope link (nonzero height)
        oval(196, 10, 10, 2, 0xFFF060); // muzzle flash
        oval(197, 10, 10, 2, 0xFFD040); // diagonal muzzle flash
        img(229, 16, 24, 6, (g, i, w, h) -> { g.setColor(new Color(80, 220, 255, 170)); g.fillOval(0, 0, w - 1, h - 1); });
        oval(77, 8, 8, 1, 0x305020);    // grenade / bomb
    }

    // ---------------------------------------------------------------- shots, pickups, HUD, effects
    static void gameplay() throws IOException {
        box(198, 6, 4, 1, 0xFFFFA0);
        box(199, 6, 4, 1, 0xFFE080);
        for (int i = 200; i <= 204; i++) oval(i, 10, 10, 2, 0xFF6020);   // fireball
        for (int i = 205; i <= 209; i++) oval(i, 12, 12, 1, 0xC0FF40);   // super crush
        for (int i = 210; i <= 213; i++) box(i, 10, 4, 1, 0x60FFFF);     // pew
        for (int i = 214; i <= 218; i++) oval(i, 10, 10, 1, 0x90E040);   // crush
        for (int i = 219; i <= 222; i++) box(i, 16, 4, 1, 0xFF60FF);     // super laser
        for (int i = 223; i <= 226; i++) oval(i, 8, 8, 1, 0xFFE0A0);     // double machine gun
        oval(227, 8, 8, 1, 0xFF8080);   // spread
        oval(228, 12, 12, 8, 0xFF9020); // fire wheel (frames needed, Projectile pattern 6)
        oval(230, 8, 8, 4, 0xD0FF60);   // crush shards
        oval(231, 6, 6, 4, 0xFFA040);   // embers
        oval(232, 16, 16, 4, 0xFF7030); // fireball impact
        for (int i = 290; i <= 294; i++) oval(i, 12, 12, 4, 0x40C0FF);   // wave (splits after its frames)
        for (int i = 295; i <= 299; i++) box(i, 12, 8, 1, 0xE0E0E0);     // missile
        for (int i = 311; i <= 315; i++) oval(i, 8, 8, 1, 0x80FF20);     // acid
        oval(76, 6, 6, 1, 0xFFFFFF);    // enemy bullet
        oval(78, 8, 8, 2, 0x40E040);    // glob
        box(44, 16, 6, 1, 0x40FFFF);    // railgun shot
        oval(259, 10, 10, 1, 0x303030); // cannonball
        box(261, 48, 6, 1, 0xFF2020);   // laser
        oval(243, 24, 24, 7, 0xFF8C20); // explosion
        for (int i = 239; i <= 242; i++) box(i, 6, 6, 1, 0x8A6A4A - (i - 239) * 0x101010); // rock debris
        oval(45, 12, 12, 4, 0xA0A0A0);  // smoke
        box(245, 24, 16, 1, 0xD0D0E0);  // powerup pod
        String pw = "B123456789ABCDE";
        int[] pc = {0x40E0FF, 0xFFE060, 0xFFB060, 0x90E040, 0xC0FF40, 0xFF9020, 0xFF6020, 0xFF8080, 0xFF4040, 0x60FFFF, 0xFF60FF, 0x40C0FF, 0x4080FF, 0xE0E0E0, 0xB0B0B0};
        img(246, 16, 16, 15, (g, i, w, h) -> label(box(pc[i]), pw.substring(i, i + 1), 11, 0x000000).p(g, 0, w, h));
        img(247, 24, 24, 5, (g, i, w, h) -> { g.setColor(c(0x707880)); g.fillRect(0, 0, w, h); g.setColor(c(0xFFD040)); g.fillRect(12 - i * 3, 2, i * 6, 20); });
        box(233, 32, 16, 1, 0x8A5A2A); box(234, 32, 16, 1, 0x9A6A3A); box(235, 32, 16, 1, 0x7A4A1A); box(236, 32, 16, 1, 0x8A5A2A);
        img(237, 48, 32, 1, rect(0xA07040, 0, 16, 48, 16)); // breakable platform: surface one tile below its top
        box(238, 16, 16, 1, 0x909AA0);  // elevator piece
        box(249, 10, 8, 14, 0xFFD040);  // weapon icons (frame = slot - 1)
        box(250, 48, 20, 4, 0x305080);  // shield animation
        box(251, 12, 12, 1, 0x4080FF); box(252, 12, 12, 1, 0xFFD040); box(253, 12, 12, 1, 0x80B0FF);
        oval(269, 8, 8, 2, 0xFFFF40);   // grapple marker
        box(365, 16, 32, 1, 0x303840);  // side border (nonzero height)
        oval(305, 8, 8, 4, 0x40FF60);   // terminal light
        box(306, 32, 48, 4, 0x607080);  // terminal body (>= 4 frames)
        box(307, 16, 48, 1, 0x8090A0);  // terminal front
        // Backgrounds (type 11 objects) and foreground.
        img(35, 128, 64, 1, (g, i, w, h) -> { g.setColor(c(0x2E6B30)); g.fillOval(-20, 16, 100, 96); g.fillOval(60, 28, 100, 80); });
        box(36, 128, 96, 1, 0x304860);
        box(37, 128, 64, 1, 0x5A4A3A);
        img(38, 480, 64, 1, (g, i, w, h) -> { for (int x = 0; x < w; x += 16) { g.setColor(c((x / 16) % 2 == 0 ? 0x2060C0 : 0x3070D0)); g.fillRect(x, 0, 16, h); } });
        box(39, 128, 64, 1, 0x404858);
        box(40, 128, 48, 1, 0x50607A);
        box(41, 128, 48, 1, 0x38404E);
        box(42, 128, 64, 1, 0x4A2A3A);
        img(289, 480, 480, 1, (g, i, w, h) -> { g.setColor(c(0x1A2030)); g.fillRect(0, 0, w, h); g.setColor(c(0x5A4630)); g.fillRect(0, 432, w, 48); g.setColor(c(0x7A6650)); g.fillRect(0, 432, w, 3); }); // stage 17: ground at row 27 of 30
        box(310, 64, 64, 1, 0x203A3A);
        oval(318, 64, 32, 1, 0x3A1A2A);
    }

    // ---------------------------------------------------------------- enemies (Enemy.Init frame counts)
    static void enemies() throws IOException {
        int[][] e = { // id, frames, w, h, colour
            {16, 12, 24, 48, 0xE06020}, {17, 6, 24, 48, 0xD02030}, {18, 5, 32, 32, 0x808890}, {19, 3, 32, 48, 0xA08040},
            {20, 7, 24, 48, 0xC04040}, {21, 9, 24, 24, 0x70A030}, {22, 4, 32, 32, 0x90A070}, {23, 3, 24, 24, 0x2080A0},
            {24, 3, 24, 16, 0x80A020}, {25, 3, 32, 32, 0xA07030}, {26, 31, 24, 48, 0xB0B0B0}, {27, 8, 24, 32, 0xC08040},
            {28, 9, 32, 24, 0x806040}, {29, 7, 24, 16, 0xC0C060}, {30, 5, 32, 32, 0x9040A0}, {31, 4, 16, 16, 0xD0A060},
            {32, 5, 32, 32, 0x303030}, {33, 2, 32, 32, 0xA02060}, {34, 3, 16, 16, 0x60D0A0}, {43, 1, 48, 32, 0x506070},
            {257, 3, 24, 24, 0x606060}, {258, 3, 24, 24, 0x707070}, {271, 4, 16, 16, 0xE0E0B0}, {272, 4, 16, 16, 0x604020},
            {308, 7, 24, 24, 0x6A7A8A}, {309, 6, 24, 24, 0x8A9AAA}};
        for (int[] r : e) box(r[0], r[2], r[3], r[1], r[4]);
    }

    // ---------------------------------------------------------------- bosses (Appendix B images)
    static void bosses() throws IOException {
        box(46, 96, 64, 1, 0x2A5A7A); box(47, 32, 16, 1, 0xFF3030); box(48, 48, 24, 1, 0x3A7A9A); box(49, 24, 32, 1, 0x1A4A6A);
        box(50, 48, 16, 1, 0x4A8AAA); box(51, 16, 16, 3, 0x3A6A8A); oval(79, 12, 12, 1, 0x80FFFF);
        box(52, 96, 64, 1, 0x5A6A3A); oval(82, 16, 16, 2, 0xFF7020); oval(83, 24, 24, 1, 0xFFE080); box(84, 12, 8, 1, 0x404040);
        box(53, 64, 96, 1, 0x6A5A8A); box(54, 32, 24, 1, 0x8A7AAA); box(55, 24, 16, 1, 0xFF4040); box(56, 32, 32, 3, 0x4A3A6A);
        box(57, 24, 24, 2, 0x7A6A9A); box(80, 8, 16, 1, 0xE0E0E0); box(81, 8, 16, 1, 0xFFA0A0);
        oval(58, 64, 48, 1, 0xB04080); box(59, 96, 32, 1, 0x603050); oval(60, 16, 16, 1, 0x404040); oval(61, 24, 24, 2, 0x505050);
        oval(85, 10, 10, 1, 0xFF80FF); oval(86, 10, 10, 2, 0xA040FF);
        box(254, 80, 320, 1, 0x5A5A6A); box(255, 32, 32, 1, 0xFFD020); oval(256, 32, 32, 3, 0xE070A0); box(260, 24, 24, 3, 0xFF2020);
        box(273, 16, 16, 3, 0x6A4A2A); box(274, 32, 32, 4, 0x8A5A3A); box(275, 40, 32, 1, 0x3A2A4A); box(276, 48, 64, 1, 0x4A2A5A);
        box(277, 48, 64, 1, 0x2A1A2A); box(278, 12, 12, 1, 0x5A3A6A); box(279, 32, 32, 1, 0x6A3A7A); box(280, 40, 16, 4, 0x5A2A6A);
        box(281, 24, 24, 4, 0x7A4A8A); box(282, 40, 40, 1, 0x8A4A9A); box(283, 40, 40, 1, 0xAA4A9A); box(284, 40, 40, 1, 0x3A1A3A);
        box(285, 32, 16, 1, 0x9A5AAA); box(286, 32, 16, 1, 0xBA5AAA); box(287, 16, 16, 3, 0x6A3A7A); box(288, 16, 16, 1, 0x5A2A6A);
        box(300, 64, 48, 1, 0x40607A); box(301, 64, 48, 1, 0x20303A); box(302, 48, 64, 1, 0x60C0A0); box(303, 64, 32, 1, 0x50708A);
        box(304, 24, 24, 2, 0x70B060); box(317, 4, 16, 1, 0x90D080); box(337, 48, 64, 1, 0x304030);
    }

    // ---------------------------------------------------------------- texts
    static void text(int id, String s) throws IOException { save(id + ".txt", s.getBytes("US-ASCII")); }

    static void texts() throws IOException {
        text(183, "NEW GAME\nOPTIONS\nHELP\nABOUT\nCREDITS\nHIGH SCORES\nEXIT");
        text(366, "SOUND\nQUALITY\nCONTROLS");
        String common = "\nYOUR GUN FIRES BY ITSELF.\nDOWN WHILE STANDING: LIE PRONE.\nJUMP AGAIN IN THE AIR: DOUBLE JUMP, OR DROP GRENADES WITH THE SECOND HERO.\nJUMP AT A TERMINAL: SWITCH HERO.\nPICK UP PODS AND OPEN DOORS FOR NEW WEAPONS.";
        text(188, "TOUCH CONTROLS\n\nPAD: MOVE AND AIM.\nJUMP: JUMP. WITH DOWN HELD IT DROPS THROUGH A LEDGE.\nHOOK: SHOOT THE GRAPPLE UP TO A RAIL.\nDROP: LET GO OF A RAIL OR DROP THROUGH A LEDGE.\nSWAP: SWITCH WEAPON SLOTS.\nBACK: PAUSE MENU, OR GO BACK IN MENUS." + common);
        text(364, "KEYPAD\n\n2 4 6 8 OR ARROWS: MOVE AND AIM.\n1 3 7 9: AIM DIAGONALLY.\n5 OR CENTER: JUMP.\n0: GRAPPLE.\n*: SWITCH WEAPON.\n#: DROP DOWN.\nRIGHT SOFT KEY OR BACK: PAUSE." + common);
        text(361, "KEYBOARD TYPE A\n\nE S X F OR ARROWS: UP LEFT DOWN RIGHT.\nW R Z C: DIAGONALS.\nD, SPACE OR ENTER: JUMP.\nG: GRAPPLE.\nT: SWITCH WEAPON.\nV: DROP DOWN.\nDEL OR BACK: PAUSE." + common);
        text(362, "KEYBOARD TYPE B\n\n2 Q S E OR ARROWS: UP LEFT DOWN RIGHT.\n1 3 A D: DIAGONALS.\nW, SPACE OR ENTER: JUMP.\nX: GRAPPLE.\nZ: SWITCH WEAPON.\nC: DROP DOWN.\nDEL OR BACK: PAUSE." + common);
        text(363, "KEYBOARD TYPE C\n\nW A X D OR ARROWS: UP LEFT DOWN RIGHT.\nQ E Z C: DIAGONALS.\nS, SPACE OR ENTER: JUMP.\nF: GRAPPLE.\nR: SWITCH WEAPON.\nV: DROP DOWN.\nDEL OR BACK: PAUSE." + common);
        text(186, "A SIDE-SCROLLING RUN AND GUN GAME IN NINETEEN STAGES.\n\nTHE ART, TEXT, LEVELS AND SOUNDS IN THIS BUILD ARE SIMPLE PLACEHOLDERS MADE BY A GENERATOR.");
        text(185, "CREDITS\n\nGAME CODE: THE ORIGINAL AUTHORS\nANDROID PORT: THE PORT TEAM\nPLACEHOLDER ART, LEVELS AND SOUNDS: GENERATED\nLETTERS: DRAWN FROM THE DEJAVU SANS MONO FONT\n\nTHANK YOU FOR PLAYING!");
        text(194, "THE ENEMY HAS TAKEN THE VALLEY.\n\nTWO SOLDIERS GO IN BY HELICOPTER.\n\nFIGHT THROUGH NINETEEN STAGES AND STOP THE THREAT AT ITS SOURCE.");
        text(193, "THE LAST FOE HAS FALLEN.\n\nTHE HELICOPTER LIFTS YOU OUT AND THE VALLEY IS SAFE AGAIN.\n\nWELL DONE, SOLDIER!");
    }

    // ---------------------------------------------------------------- sounds: one short MIDI file each
    static void sounds() throws IOException {
        for (int id = 150; id <= 176; id++) {
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            boolean music = id <= 162;
            t.write(new byte[]{0, (byte) 0xC0, (byte) (music ? 0 : 80)});
            int base = 48 + (id * 5) % 24;
            int[] steps = music ? new int[]{0, 4, 7, 12, 7, 4} : new int[]{12, 7};
            for (int s : steps) {
                t.write(new byte[]{0, (byte) 0x90, (byte) (base + s), 100});
                t.write(new byte[]{(byte) (music ? 48 : 12), (byte) 0x80, (byte) (base + s), 0});
            }
            t.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
            byte[] tr = t.toByteArray();
            ByteArrayOutputStream m = new ByteArrayOutputStream();
            m.write("MThd".getBytes()); m.write(new byte[]{0, 0, 0, 6, 0, 0, 0, 1, 0, 96});
            m.write("MTrk".getBytes()); m.write(new byte[]{0, 0, (byte) (tr.length >> 8), (byte) tr.length});
            m.write(tr);
            save(id + ".mid", m.toByteArray());
        }
    }

    // ---------------------------------------------------------------- DAC animations
    // tables: each row lists (event, destination) pairs; the first pair is also where the state
    // goes when its period runs out. states: {period, table, phys x,y,w,h, attack x,y,w,h, then
    // draw infos (image, dx, dy, frame)...}. Header and counts are little-endian after "DAC v1.0".
    static void dac(int id, int[][] tables, List<int[]> states) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write("DAC v1.0        ".getBytes());
        o.write(le(tables.length));
        for (int[] t : tables) { o.write(le(t.length / 2)); o.write(le(t)); }
        o.write(new byte[16]);
        o.write(le(states.size()));
        for (int[] s : states) {
            o.write(le(Arrays.copyOf(s, 10)));
            o.write(le((s.length - 10) / 4));
            o.write(le(Arrays.copyOfRange(s, 10, s.length)));
        }
        save(id + ".bin", o.toByteArray());
    }

    static int[] st(int period, int table, int[] phys, int[] att, int... draws) {
        int[] r = new int[10 + draws.length];
        r[0] = period; r[1] = table;
        System.arraycopy(phys, 0, r, 2, 4); System.arraycopy(att, 0, r, 6, 4);
        System.arraycopy(draws, 0, r, 10, draws.length);
        return r;
    }

    // Player torso (29 states), legs (21) and body (11) per P_*_Header. The torso attack x,y is the
    // muzzle point; torso states 1-4 (and the rail and wall aim states) never advance by
    // themselves, so the game always fires from a state with a direction. Body 9 and 10 (dying)
    // never advance either. Only walking cycles loop.
    static void playerDacs(int id, int torso, int legs, int jump, int prone) throws IOException {
        int[] box = {0, 0, 24, 48}, lie = {0, 0, 48, 16}, none = {0, 0, 0, 0};
        int[] tFrame = {0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 1, 2, 4, 3, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 7, 8};
        int[][] muzzle = new int[29][];
        Arrays.fill(muzzle, new int[]{12, 14});
        int[][] m = {{1, 24, 14}, {2, 22, 2}, {3, 22, 28}, {4, 12, 0}, {12, 24, 14}, {13, 22, 2}, {14, 12, 0}, {15, 22, 28}, {16, 12, 40}, {26, 0, 2}, {27, 0, 14}, {28, 0, 28}};
        for (int[] x : m) muzzle[x[0]] = new int[]{x[1], x[2]};
        List<int[]> s = new ArrayList<>();
        for (int i = 0; i < 29; i++) {
            boolean rail = i >= 6 && i <= 11, wall = i >= 18 && i <= 25;
            int table = rail ? (i == 11 ? 2 : 1) : wall ? (i == 25 ? 3 : 1) : 0;
            s.add(st(rail || wall ? 120 : LONG, table, box, new int[]{muzzle[i][0], muzzle[i][1], 0, 0}, torso, 0, 0, tFrame[i]));
        }
        dac(id, new int[][]{{}, {2, NEXT}, {2, 6}, {2, 18}}, s);
        s = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            boolean walk = i >= 1 && i <= 3, rail = i >= 5 && i <= 10, wall = i >= 12 && i <= 19;
            int table = walk ? (i == 3 ? 2 : 1) : rail ? (i == 10 ? 3 : 1) : wall ? (i == 19 ? 4 : 1) : 0;
            int frame = walk ? i : rail ? 1 + (i - 5) % 3 : wall ? 1 + (i - 12) % 3 : (i == 20 ? 1 : 0);
            s.add(st(walk || rail || wall ? 120 : LONG, table, box, none, legs, 0, 24, frame));
        }
        dac(id + 1, new int[][]{{}, {2, NEXT}, {2, 1}, {2, 5}, {2, 12}}, s);
        s = new ArrayList<>();
        for (int i = 0; i < 4; i++) s.add(st(80, i == 3 ? 2 : 1, box, new int[]{12, 16, 0, 0}, jump, -4, 8, i));
        s.add(st(LONG, 0, lie, none, prone, 0, 0, 0));                           // 4 dead
        s.add(st(LONG, 0, lie, new int[]{48, 4, 0, 0}, prone, 0, 0, 0));         // 5 sniper (prone)
        for (int i = 6; i <= 8; i++) s.add(st(LONG, 0, box, new int[]{10, 0, 0, 0}, torso, 0, 0, 4, legs, 0, 24, 0)); // grapple
        s.add(st(LONG, 0, lie, none, prone, 0, 0, 0));                           // 9 dead in the air
        s.add(st(LONG, 0, lie, none, prone, 0, 0, 0));                           // 10 dead on the ground
        dac(id + 2, new int[][]{{}, {2, NEXT}, {2, 0}}, s);
    }

    // Boss DACs: every live state shares one table answering the events the boss code sends
    // (first pair unused: live periods never run out); death states advance on a timer.
    static void bossDac(int id, int states, int[] live, int deathFirst, int image, int[] phys, int... extra) throws IOException {
        List<int[]> s = new ArrayList<>();
        int[] none = {0, 0, 0, 0};
        for (int i = 0; i < states; i++) {
            int table = i < deathFirst ? 0 : (i == states - 1 ? 2 : 1);
            s.add(st(i < deathFirst ? LONG : 1500, table, phys, none, image, 0, 0, 0));
        }
        for (int k = 0; k < extra.length; k += 3) { s.get(extra[k])[0] = extra[k + 1]; s.get(extra[k])[1] = extra[k + 2]; }
        int[][] tables = {live, {0, NEXT}, {}};
        if (states == 11) tables = new int[][]{live, {0, NEXT}, {}, prepend(99, 1, live), prepend(99, 0, live), prepend(99, 6, live), prepend(99, 7, live)};
        dac(id, tables, s);
    }

    static int[] prepend(int e, int d, int[] t) { int[] r = new int[t.length + 2]; r[0] = e; r[1] = d; System.arraycopy(t, 0, r, 2, t.length); return r; }

    static void bossDacs() throws IOException {
        // 62 waterfall: IDLE 1->idle 0, TAIL 3->1, ARM 2->2, BEAM 4->3, DIED 5->death1 4 (->5).
        bossDac(62, 6, new int[]{1, 0, 3, 1, 2, 2, 4, 3, 5, 4}, 4, 46, new int[]{0, 0, 96, 64});
        // 63 wall: the fight never sends events; the tower image is drawn by the boss code.
        bossDac(63, 5, new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4}, 5, 254, new int[]{0, 0, 80, 320});
        // 64 tank: MOVE 3->move1 0 (0 and 1 alternate), CANNON 4->2, FIRESPOUT 5->3, GRENADE 6->4,
        // IDLE 2->7, CHARGE 7->5 (->6->7), DIED 8->death1 8 (->9->10).
        bossDac(64, 11, new int[]{3, 0, 4, 2, 5, 3, 6, 4, 2, 7, 7, 5, 8, 8}, 8, 52, new int[]{0, 0, 96, 64},
                0, 200, 3, 1, 200, 4, 5, 300, 5, 6, 300, 6, 8, 600, 1, 9, 600, 1);
        // 65 guardian: IDLE 1->0, MISSILE 2->1, ARM 3->2 and HIT 4->2 (the fight sends 4 for its
        // arm phase), DIED 5->death1 3 (->4).
        bossDac(65, 5, new int[]{1, 0, 2, 1, 3, 2, 4, 2, 5, 3}, 3, 53, new int[]{0, 0, 64, 96});
        // 66 the seventh: IDLE 1->0, ARM 2->1 (snakes), PURPLE 3->2, SPREAD 4->3, DIED 5->4 (->5).
        bossDac(66, 6, new int[]{1, 0, 2, 1, 3, 2, 4, 3, 5, 4}, 4, 58, new int[]{0, 0, 64, 48});
    }

    // ---------------------------------------------------------------- levels
    // Tileset frames: 0 sky (transparent when the level has a background, so its top-left pixel
    // makes BossBattle.s_LevelTransparent true there and false elsewhere), 1 ground top, 2 ground
    // fill, 3 one-way platform, 4 water, 5 climbable wall, 6 drop-through ledge, 7 block, 8 rail
    // (drawn under grapple rails and the rail gun's rail, which are otherwise invisible areas).
    static final int SKY = 0, TOP = 1, FILL = 2, PLAT = 3, WATER = 4, CLIMB = 5, LEDGE = 6, BLOCK = 7, RAIL = 8;
    static final int[] FLAG = {0, 0x18, 0x1B, 0x08, 0x04, 0x3B, 0x48, 0x1B, 0};

    static class Lv {
        int k, w, h; int[] t, f; String name; boolean bg;
        Map<Integer, List<int[]>> ob = new TreeMap<>();
        Lv(int k, String name, int w, int h) { this.k = k; this.name = name; this.w = w; this.h = h; t = new int[w * h]; f = new int[w * h]; }
        void set(int x, int y, int tile) { if (x >= 0 && x < w && y >= 0 && y < h) { t[y * w + x] = tile; f[y * w + x] = FLAG[tile]; } }
        Lv fill(int x0, int x1, int y0, int y1, int tile) { for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) set(x, y, tile); return this; }
        Lv ground(int x0, int x1, int top) { fill(x0, x1, top, top + 1, TOP); fill(x0, x1, top + 1, h, FILL); return this; }
        Lv row(int x0, int x1, int y, int tile) { fill(x0, x1, y, y + 1, tile); return this; }
        Lv o(int type, int x, int y, int... extra) {
            int[] r = new int[4 + extra.length];
            r[1] = extra.length; r[2] = x; r[3] = y;
            System.arraycopy(extra, 0, r, 4, extra.length);
            ob.computeIfAbsent(type, q -> new ArrayList<>()).add(r);
            if (type == 6 || type == 10) row(x, x + extra[0], y, RAIL);
            return this;
        }
        Lv start(int x, int y) { return o(0, x, y, 1, 2, 3, 0, 0); }             // entrance, portal 1
        Lv exit(int x, int y) { return o(0, x, y, 2, 2, 3, k + 2, 1); }          // to the next level, portal 1
        Lv enemy(int x, int y, int type, int img, int proj) { return o(2, x, y, type, 0, 0, img, proj); }
        Lv bg(int type, int img, int rgb, int yOff, int rgb2, int img2) {
            bg = true;
            return o(11, 0, 0, type, img, rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, yOff, rgb2 >> 16 & 255, rgb2 >> 8 & 255, rgb2 & 255, img2);
        }
    }

    static void levels() throws IOException {
        List<Lv> L = new ArrayList<>();
        int P_BULLET = 0, P_BOMB = 1, P_GLOB = 2, P_RAIL = 3, P_CANNON = 4, P_LASER = 5;
        int H = 30, g = 27; // most levels: 30 rows, ground top at row 27; y below is in rows
        // Containers (type 3) drop base weapons (odd ids) or 0, as the pod spawner does: taking the
        // weapon held upgrades it one slot, so an even id taken twice would leave the weapon table.

        // 1: helicopter drop at the start (player top 24 rows below the world top), bridge, pod, door.
        Lv l = new Lv(0, "STAGE 1 FOREST", 70, H);
        l.ground(0, 24, g).ground(30, 70, g).row(40, 46, g - 4, PLAT).fill(52, 54, g - 2, g, BLOCK);
        l.bg(0, 35, 0x88C0F0, 48, 0, 0).start(3, g - 3).exit(66, g - 3).o(5, 23, g, 8);
        l.enemy(14, g - 3, 0, 16, P_BULLET).enemy(34, g - 3, 0, 16, P_BULLET).enemy(43, g - 7, 1, 17, P_BULLET).enemy(58, g - 3, 0, 16, P_BULLET).enemy(50, g - 4, 2, 18, P_BULLET);
        l.o(3, 18, g - 6, 1, 1).o(3, 47, g - 2, 2, 1);
        L.add(l);

        // 2: grapple rail over a pit, breakable platforms, drop-through ledge, enemy spawner, camera lock 0.
        l = new Lv(1, "STAGE 2 CLIFFS", 72, H);
        l.ground(0, 26, g).ground(40, 72, g).row(14, 20, g - 4, LEDGE);
        l.start(2, g - 3).exit(68, g - 3).o(6, 24, g - 8, 18).o(7, 28, g - 3).o(7, 34, g - 3).o(12, 0, 0, 0);
        l.enemy(16, g - 7, 3, 19, P_BOMB).enemy(45, g - 3, 4, 20, P_BOMB).enemy(55, g - 2, 5, 21, P_BULLET).enemy(62, g - 3, 3, 19, P_BULLET);
        l.o(8, 42, g - 4, 30, 0, 16, P_BULLET, 4000, 0).o(3, 50, g - 2, 2, 3).o(3, 20, g - 8, 1, 0);
        L.add(l);

        // 3: waterfall boss (trigger 0) centred on the world; transparent tileset, vertical
        // background. Its death leads to stage 4.
        l = new Lv(2, "STAGE 3 FALLS", 30, H);
        l.ground(0, 30, g).bg(1, 38, 0x2050A0, 0, 0, 0).start(1, g - 3).o(4, 4, g - 6, 0, 22, 6);
        L.add(l);

        // 4: water with a diver, terminal (switches hero), pod spawner.
        l = new Lv(3, "STAGE 4 RIVER", 70, H);
        l.ground(0, 20, g).row(20, 40, g, WATER).fill(20, 40, g + 1, H, FILL).ground(40, 70, g).row(44, 52, g - 4, PLAT);
        l.start(2, g - 3).exit(66, g - 3).o(13, 10, g - 3, 0).o(15, 30, g - 9, 600);
        l.enemy(16, g - 3, 6, 22, P_GLOB).enemy(30, g - 1, 7, 23, P_BULLET).enemy(46, g - 7, 8, 17, P_BULLET).enemy(56, g - 3, 9, 25, P_BULLET);
        l.o(3, 24, g - 5, 2, 3).o(3, 60, g - 2, 2, 5);
        L.add(l);

        // 5: wall boss (trigger 4) rising from the world bottom; platforms reach its brain. Its
        // death plays the hop scene into stage 6.
        l = new Lv(4, "STAGE 5 TOWER", 40, H);
        l.ground(0, 40, g).row(21, 27, g - 10, PLAT).row(14, 19, g - 6, PLAT).bg(0, 37, 0x303848, 48, 0, 0).start(2, g - 3).o(4, 20, g - 6, 4, 12, 6);
        L.add(l);

        // 6: guardian (trigger 5) comes down near the left end. Its death leads to stage 7.
        l = new Lv(5, "STAGE 6 GATE", 30, H);
        l.ground(0, 30, g).row(18, 24, g - 5, PLAT).start(1, g - 3).o(4, 6, g - 6, 5, 10, 6);
        L.add(l);

        // 7: elevator shaft (no tile can be stood on while an elevator exists), camera lock 1,
        // flying spawners, rise scene (trigger 2) at the top.
        l = new Lv(6, "STAGE 7 SHAFT", 24, 64);
        l.fill(0, 9, 0, 64, BLOCK).fill(15, 24, 0, 64, BLOCK);
        l.start(10, 50).o(9, 9, 58, 24, 128).o(12, 0, 0, 1).o(4, 9, 2, 2, 6, 6);
        l.o(8, 9, 36, 6, 21, 24, P_GLOB, 4000, 1).o(8, 9, 24, 6, 12, 28, P_BULLET, 4500, 1).o(8, 9, 12, 6, 21, 24, P_GLOB, 4000, 1);
        L.add(l);

        // 8: tank (trigger 6) enters from the right edge and stands on row H-2. Its death plays
        // the run scene into stage 9.
        l = new Lv(7, "STAGE 8 DEPOT", 40, H);
        l.ground(0, 40, H - 2).start(1, H - 5).o(4, 4, H - 8, 6, 6, 6);
        L.add(l);

        // 9: rail with a rail gun, pod enemy spawning huggers, mirrored background.
        l = new Lv(8, "STAGE 9 CITY", 72, H);
        l.ground(0, 72, g).row(30, 36, g - 4, PLAT).bg(2, 36, 0x202838, 0, 0, 0).start(2, g - 3).exit(68, g - 3).o(10, 36, g - 12, 20);
        l.enemy(14, g - 3, 10, 26, P_BULLET).enemy(24, g - 7, 11, 27, P_BOMB).enemy(33, g - 7, 15, 30, P_BULLET).enemy(40, g - 12, 20, 43, P_RAIL)
         .enemy(50, g - 2, 16, 31, P_BULLET).enemy(60, g - 3, 10, 26, P_BULLET);
        l.o(8, 44, g - 3, 28, 0, 16, P_BULLET, 5000, 0).o(3, 31, g - 6, 1, 5);
        L.add(l);

        // 10: climbable wall, hanging grub under a ledge, mouth spawner, cannons; camera lock 3.
        l = new Lv(9, "STAGE 10 CAVES", 70, H);
        l.ground(0, 70, g).fill(20, 22, g - 10, g, CLIMB).row(22, 30, g - 10, PLAT).row(36, 44, g - 6, LEDGE).fill(54, 56, g - 3, g, BLOCK);
        l.start(2, g - 3).exit(66, g - 3).o(12, 0, 0, 3).o(6, 46, g - 10, 6);
        l.enemy(10, g - 2, 13, 29, P_BULLET).enemy(38, g - 5, 14, 29, P_BULLET).enemy(28, g - 3, 17, 32, P_BULLET).enemy(48, g - 7, 18, 33, P_BULLET)
         .enemy(50, g - 7, 19, 34, P_BULLET).enemy(54, g - 5, 22, 257, P_CANNON).enemy(55, g - 7, 22, 258, P_LASER);
        l.o(3, 26, g - 12, 2, 7).o(3, 62, g - 6, 1, 9);
        L.add(l);

        // 11: the seventh boss (trigger 7), centred on a narrow world; snakes, grapple rings. Its
        // death leads to stage 12.
        l = new Lv(10, "STAGE 11 PIT", 24, H);
        l.ground(0, 24, g).start(1, g - 3).o(4, 3, g - 6, 7, 18, 6);
        L.add(l);

        // 12: eggs and fleas, tank sniper, stacked background, foreground objects, grapple rail.
        l = new Lv(11, "STAGE 12 NEST", 72, H);
        l.ground(0, 72, g).row(30, 38, g - 4, PLAT).bg(3, 40, 0x101820, 336, 0x080C10, 41).start(2, g - 3).exit(68, g - 3).o(6, 40, g - 9, 8);
        l.enemy(14, g - 1, 24, 271, P_BULLET).enemy(22, g - 1, 25, 272, P_BULLET).enemy(34, g - 6, 26, 271, P_BULLET).enemy(44, g - 1, 27, 271, P_BULLET).enemy(54, g - 3, 23, 17, P_BULLET);
        l.o(14, 10, g - 2, 0, 4, 318).o(14, 26, g - 2, 0, 4, 318).o(14, 50, g - 2, 0, 4, 318);
        l.o(3, 20, g - 2, 2, 9).o(3, 48, g - 8, 1, 11);
        L.add(l);

        // 13: ovipositor (trigger 11) grows from the ground; it ends no level, so a run trigger
        // (1) past it leads to stage 14.
        l = new Lv(12, "STAGE 13 HIVE", 44, H);
        l.ground(0, 44, g).start(2, g - 3).o(4, 14, g - 6, 11, 10, 6).o(4, 36, g - 6, 1, 4, 6).enemy(10, g - 2, 13, 29, P_BULLET);
        L.add(l);

        // 14: cloning station (trigger 13, its height sets the station's) with turrets and clones;
        // tiled background. Its death leads to stage 15.
        l = new Lv(13, "STAGE 14 LAB", 40, H);
        l.ground(0, 40, g).bg(4, 310, 0, 0, 0, 0).start(2, g - 3).o(4, 20, g - 8, 13, 10, 8).enemy(12, g - 3, 28, -1, P_GLOB);
        L.add(l);

        // 15: second terminal, mixed enemies, hop scene (trigger 8) at the end.
        l = new Lv(14, "STAGE 15 DOCKS", 66, H);
        l.ground(0, 66, g).row(28, 34, g - 4, PLAT).bg(0, 42, 0x402030, 48, 0, 0).start(2, g - 3).o(13, 8, g - 3, 0).o(4, 60, g - 6, 8, 4, 6);
        l.enemy(18, g - 3, 0, 16, P_BULLET).enemy(30, g - 7, 1, 17, P_BULLET).enemy(42, g - 2, 11, 27, P_BOMB).enemy(50, g - 3, 4, 20, P_BOMB);
        l.o(3, 24, g - 2, 2, 11);
        L.add(l);

        // 16: left-scrolling (camera lock 2): start at the right end, long bridge, helicopter
        // pick-up (trigger 3) at the left end.
        l = new Lv(15, "STAGE 16 BRIDGE", 66, H);
        l.ground(0, 24, g).ground(40, 66, g).o(5, 24, g, 16).start(62, g - 3).o(12, 0, 0, 2).o(4, 2, g - 6, 3, 4, 6);
        l.enemy(48, g - 3, 0, 16, P_BULLET).enemy(14, g - 3, 10, 26, P_BULLET).enemy(8, g - 3, 1, 17, P_BULLET);
        l.o(3, 44, g - 6, 1, 13);
        L.add(l);

        // 17: tileset 141 is never drawn (SideScrollingWorld.m_bAndroidHack), so a fixed
        // background shows the ground and foreground objects mark the way.
        l = new Lv(16, "STAGE 17 DARK", 60, H);
        l.ground(0, 60, g).bg(5, 289, 0, 0, 0, 0).start(2, g - 3).exit(56, g - 3);
        l.o(14, 20, g - 2, 0, 0, 318).o(14, 40, g - 2, 0, 0, 318);
        l.enemy(20, g - 3, 0, 16, P_BULLET).enemy(36, g - 2, 17, 32, P_BULLET).enemy(48, g - 2, 6, 22, P_GLOB);
        l.o(3, 28, g - 2, 2, 13).o(3, 44, g - 6, 1, 7);
        L.add(l);

        // 18: pink water (0-based level 17 and up).
        l = new Lv(17, "STAGE 18 MARSH", 66, H);
        l.ground(0, 20, g).row(20, 44, g, WATER).fill(20, 44, g + 1, H, FILL).ground(44, 66, g).bg(0, 39, 0x302040, 48, 0, 0).start(2, g - 3).exit(62, g - 3);
        l.enemy(14, g - 3, 0, 16, P_BULLET).enemy(32, g - 1, 7, 23, P_BULLET).enemy(50, g - 1, 24, 271, P_BULLET).enemy(56, g - 3, 8, 17, P_BULLET);
        l.o(3, 30, g - 6, 1, 13);
        L.add(l);

        // 19: the last boss (trigger 12; she flies at the trigger's bottom edge). Her death plays
        // the helicopter scene, which on this level opens the epilogue. Strong weapons wait first.
        l = new Lv(18, "STAGE 19 CORE", 48, H);
        l.ground(0, 48, g).bg(0, 42, 0x200818, 48, 0, 0).start(2, g - 3).o(4, 10, g - 6, 12, 16, 6);
        l.o(14, 30, g - 2, 0, 4, 318).o(3, 6, g - 2, 2, 13).o(3, 8, g - 2, 2, 13).o(3, 5, g - 6, 1, 11);
        L.add(l);

        int[][] pal = {{0x2E7D32, 0x6D4C41}, {0x558B2F, 0x795548}, {0x1565C0, 0x37474F}, {0x33691E, 0x5D4037}, {0x546E7A, 0x455A64},
            {0x6A1B9A, 0x4A148C}, {0x607D8B, 0x37474F}, {0x827717, 0x5D4037}, {0x455A64, 0x263238}, {0x4E342E, 0x3E2723},
            {0x283593, 0x1A237E}, {0x880E4F, 0x4A0E2E}, {0x6D4C41, 0x3E2723}, {0x00695C, 0x004D40}, {0x00838F, 0x37474F},
            {0x8D6E63, 0x5D4037}, {0x37474F, 0x263238}, {0xAD1457, 0x4A148C}, {0x4A148C, 0x311B92}};
        for (Lv v : L) writeLevel(v, pal[v.k]);
    }

    static void writeLevel(Lv v, int[] pal) throws IOException {
        int k = v.k, sky = 0x70A0D0 - k * 0x030303;
        int[] col = {sky, pal[0], pal[1], 0xA08050, k >= 17 ? 0xE060A0 : 0x3070E0, 0x6A5A4A, 0xB09060, 0x707070, 0xC0C0C8};
        img(93 + 3 * k, T, T, 9, (g, i, w, h) -> {
            if (i == SKY) { if (!v.bg) { g.setColor(c(sky)); g.fillRect(0, 0, w, h); } return; }
            if (i == PLAT || i == LEDGE || i == RAIL) { if (!v.bg) { g.setColor(c(sky)); g.fillRect(0, 0, w, h); } rect(col[i], 0, 0, w, i == RAIL ? 4 : 6).p(g, 0, w, h); return; }
            box(col[i]).p(g, 0, w, h);
        });
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        d.writeInt(T); d.writeInt(v.w); d.writeInt(v.h);
        for (int x : v.t) d.writeInt(x);
        save((94 + 3 * k) + ".bin", o.toByteArray());
        o = new ByteArrayOutputStream();
        o.write("LEVEL DATA v1.0 ".getBytes());
        o.write(le(T, v.w, v.h));
        o.write(le(v.f));
        int n = 0;
        for (List<int[]> g : v.ob.values()) n += g.size();
        o.write(le(n));
        for (Map.Entry<Integer, List<int[]>> e : v.ob.entrySet()) {
            o.write(le(e.getKey(), e.getValue().size()));
            for (int[] r : e.getValue()) o.write(le(r));
        }
        save((95 + 3 * k) + ".bin", o.toByteArray());
        meta(95 + 3 * k, v.name);
    }

    // ---------------------------------------------------------------- metainfo.bin (big-endian)
    // Header fsSize, fsNum, unused, metaSize; fsNum entries {id, offset, length, unused} with entry
    // i = id i; then meta records {target, count, count x (type 0 int | type 1 zero-ended string)}.
    static void writeMeta() throws IOException {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(m);
        for (Map.Entry<Integer, List<Object>> e : META.entrySet()) {
            d.writeInt(e.getKey()); d.writeInt(e.getValue().size());
            for (Object v : e.getValue()) {
                if (v instanceof Integer) { d.writeInt(0); d.writeInt((Integer) v); }
                else { d.writeInt(1); d.write(((String) v).getBytes("ISO-8859-1")); d.write(0); }
            }
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(o);
        h.writeInt(0); h.writeInt(N); h.writeInt(0); h.writeInt(m.size());
        for (int i = 0; i < N; i++) { h.writeInt(i); h.writeInt(0); h.writeInt(0); h.writeInt(0); }
        h.write(m.toByteArray());
        save("metainfo.bin", o.toByteArray());
    }
}
