/*
 * Part of the stand-in backend (see Backend.java): the game numbers. Pick lists are computed here, the
 * numbers of a bid are read back from its ids, and bids are matched against declared results.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the fixed number lists once at class load, then serves two request paths: bidNumbers
 * turns a request's comma-separated ids into bid numbers, checked against the list for the game
 * type through the parallel PARAM and LIST tables, and wins compares a stored bid with declared
 * panas, where digit reduces a pana to its digit sum mod 10, so 127 gives 0.
 */
final class Numbers {
    static final List<String> DIGITS = new ArrayList<>(), JODIS = new ArrayList<>(), SINGLE = new ArrayList<>(),
            DOUBLE = new ArrayList<>(), TRIPLE = new ArrayList<>(), PANAS = new ArrayList<>();

    static {
        for (int i = 0; i < 100; i++) {
            if (i < 10) DIGITS.add(String.valueOf(i));
            JODIS.add(String.format("%02d", i));
        }
        // A pana's digits are non-decreasing with 0 ranked highest (after 9): 127, 190, 280, 550, 000.
        for (int a = 1; a <= 10; a++)
            for (int b = a; b <= 10; b++)
                for (int c = b; c <= 10; c++) {
                    String p = "" + a % 10 + b % 10 + c % 10;
                    (a == c ? TRIPLE : a == b || b == c ? DOUBLE : SINGLE).add(p);
                    PANAS.add(p);
                }
        for (List<String> l : Arrays.asList(SINGLE, DOUBLE, TRIPLE, PANAS)) Collections.sort(l);
    }

    /** The query parameter carrying a game type's ids, and the list they come from (index = game type). */
    private static final String[] PARAM = {null, "single_digit_id", "jodi_id", "single_pana_id", "double_pana_id",
            "tripple_pana_id", "half_sangam_digit_id", "full_sangam_id", "single_digit_id", "single_pana_id",
            "double_pana_id", "tripple_pana_id"};
    private static final List<?>[] LIST = {null, DIGITS, JODIS, SINGLE, DOUBLE, TRIPLE, DIGITS, PANAS, DIGITS, SINGLE,
            DOUBLE, TRIPLE};

    private Numbers() {
    }

    static String digit(String pana) {
        int s = 0;
        for (char ch : pana.toCharArray()) s += ch - '0';
        return String.valueOf(s % 10);
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s != null && !s.trim().isEmpty())
            for (String x : s.split(",", -1)) out.add(x.trim());
        return out;
    }

    /**
     * The numbers of one insert request of game type 1-11, in order; sangams read as "5-127" (half: digit,
     * pana) and "127-480" (full: open, close). An item's id is its number, so every id must be in the
     * game's list. Null when a list is missing, malformed or the two sangam lists differ in length.
     */
    static List<String> bidNumbers(int type, Map<String, String> q) {
        if (type < 1 || type > 11) return null;
        List<String> a = csv(q.get(PARAM[type])), b = null;
        if (type == 6 || type == 7) b = csv(q.get(type == 6 ? "half_sangam_pana_id" : "full_sangam_close_id"));
        if (a.isEmpty() || !LIST[type].containsAll(a) || b != null && (b.size() != a.size() || !PANAS.containsAll(b)))
            return null;
        if (b == null) return a;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) out.add(a.get(i) + "-" + b.get(i));
        return out;
    }

    /**
     * Whether a bid wins given the declared panas (null = not declared yet); null while undecided.
     * Market: 1 single digit and 3-5 panas against the session's pana (is_open "1" open, else close),
     * 2 jodi = open digit + close digit, 6 half sangam = open digit-close pana ("1") or close digit-open
     * pana ("0"), 7 full sangam = open pana-close pana. Starline 8-11: open is the slot's pana.
     */
    static Boolean wins(int type, String isOpen, String number, String open, String close) {
        boolean o = "1".equals(isOpen);
        if (type >= 8) return open == null ? null : number.equals(type == 8 ? digit(open) : open);
        if (type == 1 || type >= 3 && type <= 5) {
            String pana = o ? open : close;
            return pana == null ? null : number.equals(type == 1 ? digit(pana) : pana);
        }
        if (open == null || close == null) return null;
        switch (type) {
            case 2: return number.equals(digit(open) + digit(close));
            case 6: return number.equals(o ? digit(open) + "-" + close : digit(close) + "-" + open);
            default: return number.equals(open + "-" + close);
        }
    }
}
