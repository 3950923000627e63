package app.util2;

public class SafeMath {
    // on overflow the sum wraps around starting from zero
    public static int safeAdd(int first, int second) {
        // For example, safeAdd(Integer.MAX_VALUE, 1) gives 0, and adding 2 gives 1.
        int headroom = Integer.MAX_VALUE - first;
        return second > headroom?second - headroom - 1:first + second;
    }
}
