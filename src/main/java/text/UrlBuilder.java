package text;

/**
 * Joins a server address and a path into one URL in the given builder, with exactly one '/'
 * between them.
 */
public final class UrlBuilder {

    /**
     * A null or empty base gives the path alone.
     */
    public static String buildUrl(StringBuilder sb, String base, String path) {
        if (base != null) {
            sb.append(base);
        }
        if (path != null && path.length() > 0) {
            boolean baseSlash = sb.length() > 0 && sb.charAt(sb.length() - 1) == '/';
            boolean pathSlash = path.charAt(0) == '/';
            if (baseSlash && pathSlash) {
                sb.append(path, 1, path.length());
            } else if (!baseSlash && !pathSlash && sb.length() > 0) {
                sb.append('/').append(path);
            } else {
                sb.append(path);
            }
        }
        return sb.toString();
    }
}
