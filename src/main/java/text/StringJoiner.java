package text;

public final class StringJoiner {
    public static String concat(String first, String second) {
        return first + second;
    }
}
