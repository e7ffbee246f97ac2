// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks, written
// from this project's callers (MediaQuery, ThumbnailProvider, PlayerActivity, PlayerService). It
// serves the real files under one folder: one row per video or audio file, read afresh per query.
package mediastore.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URIs (any volume name): .../video/media[/id], .../audio/media[/id], .../file[/id] (both kinds),
 * and the thumbnail tables .../video/thumbnails[/id] and .../audio/albums[/id], which are empty.
 * Register it with Robolectric under the authority "media" and point it at a folder with setRoot.
 * Selections: null, or "column op value" terms joined by AND, where op is =, !=, <>, &lt;, &gt;,
 * &lt;=, &gt;=, LIKE, and value is ? or a literal. Sort orders: "column [ASC|DESC], ...".
 */
public class FolderMediaStore extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String UNKNOWN = "<unknown>";
    private static final int MEDIA_TYPE_AUDIO = 2;
    private static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * Only these four extensions become rows here, while the device's provider indexes many more
     * media formats.
     */
    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();
    private static final Map<String, String> AUDIO_TYPES = new HashMap<>();
    static {
        VIDEO_TYPES.put("mp4", "video/mp4");
        VIDEO_TYPES.put("3gp", "video/3gpp");
        AUDIO_TYPES.put("wav", "audio/x-wav");
        AUDIO_TYPES.put("m4a", "audio/mp4");
    }

    private static final String[] VIDEO_COLUMNS = {"_id", "_data", "_display_name", "title",
            "mime_type", "_size", "date_added", "date_modified", "duration", "width", "height",
            "resolution", "bucket_id", "bucket_display_name", "media_type"};
    private static final String[] AUDIO_COLUMNS = {"_id", "_data", "_display_name", "title",
            "mime_type", "_size", "date_added", "date_modified", "duration", "artist", "album",
            "album_id", "bucket_id", "bucket_display_name", "media_type"};
    private static final String[] FILE_COLUMNS = {"_id", "_data", "_display_name", "title",
            "mime_type", "_size", "date_added", "date_modified", "duration", "width", "height",
            "resolution", "artist", "album", "album_id", "bucket_id", "bucket_display_name",
            "media_type"};
    private static final String[] THUMBNAIL_COLUMNS = {"_id", "_data", "video_id", "kind", "width",
            "height"};
    private static final String[] ALBUM_COLUMNS = {"_id", "album", "album_art", "artist",
            "numsongs"};

    private static File root;
    /** Row ids by file path: kept while the file lives, so a rescan sees the same ids. */
    private static final Map<String, Long> ids = new HashMap<>();
    /** Deleted rows whose file could not go: path and the file's time when it was deleted. */
    private static final Map<String, Long> hidden = new HashMap<>();
    private static long nextId = 1;

    /** Sets the folder whose files are the rows, and forgets earlier ids and deletions. */
    public static synchronized void setRoot(File folder) {
        root = folder;
        ids.clear();
        hidden.clear();
        nextId = 1;
    }

    public static synchronized File getRoot() {
        return root;
    }

    /** The duration in ms read from a media file's header, or null when it can not be read. */
    public static Long readDuration(File file) {
        return MediaHeaders.read(file).durationMs;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    // ---------------------------------------------------------------------------------- tables

    private enum Table {
        VIDEO(VIDEO_COLUMNS, "vnd.android.cursor.dir/video"),
        AUDIO(AUDIO_COLUMNS, "vnd.android.cursor.dir/audio"),
        FILE(FILE_COLUMNS, "vnd.android.cursor.dir/file"),
        THUMBNAILS(THUMBNAIL_COLUMNS, "vnd.android.cursor.dir/video_thumb"),
        ALBUMS(ALBUM_COLUMNS, "vnd.android.cursor.dir/albums");

        final String[] columns;
        final String dirType;

        Table(String[] columns, String dirType) {
            this.columns = columns;
            this.dirType = dirType;
        }

        boolean holds(Map<String, Object> row) {
            int type = ((Number) row.get("media_type")).intValue();
            return this == FILE || (this == VIDEO && type == MEDIA_TYPE_VIDEO)
                    || (this == AUDIO && type == MEDIA_TYPE_AUDIO);
        }
    }

    /** The table a URI names, and the row id when it names one row (else -1). */
    private static final class Target {
        Table table;
        long id = -1;
    }

    private static Target parse(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!AUTHORITY.equals(uri.getAuthority()) || segments.size() < 2) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        Target target = new Target();
        String kind = segments.get(1);
        int rest;
        if ("file".equals(kind)) {
            target.table = Table.FILE;
            rest = 2;
        } else if (segments.size() >= 3 && "video".equals(kind) && "media".equals(segments.get(2))) {
            target.table = Table.VIDEO;
            rest = 3;
        } else if (segments.size() >= 3 && "audio".equals(kind) && "media".equals(segments.get(2))) {
            target.table = Table.AUDIO;
            rest = 3;
        } else if (segments.size() >= 3 && "video".equals(kind) && "thumbnails".equals(segments.get(2))) {
            target.table = Table.THUMBNAILS;
            rest = 3;
        } else if (segments.size() >= 3 && "audio".equals(kind) && "albums".equals(segments.get(2))) {
            target.table = Table.ALBUMS;
            rest = 3;
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (segments.size() == rest + 1) {
            try {
                target.id = Long.parseLong(segments.get(rest));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } else if (segments.size() > rest + 1) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return target;
    }

    // ---------------------------------------------------------------------------------- rows

    /** Every row of a table (the thumbnail and album tables have none), in _id order. */
    private static List<Map<String, Object>> rows(Table table) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // The device's provider fills these tables with generated thumbnails and with one row per
        // album of its audio files; here they never hold a row.
        if (table == Table.THUMBNAILS || table == Table.ALBUMS) {
            return rows;
        }
        List<File> files = new ArrayList<>();
        File folder = getRoot();
        if (folder != null) {
            collect(folder, files);
        }
        for (File file : files) {
            Map<String, Object> row = row(file);
            if (row != null && table.holds(row)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(row -> (Long) row.get("_id")));
        return rows;
    }

    private static void collect(File folder, List<File> out) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mimeType(child) != null) {
                out.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mimeType(File file) {
        String ext = extension(file);
        return VIDEO_TYPES.containsKey(ext) ? VIDEO_TYPES.get(ext) : AUDIO_TYPES.get(ext);
    }

    /** The row for a file, or null when the row was deleted. */
    private static Map<String, Object> row(File file) {
        String path = file.getAbsolutePath();
        long id;
        synchronized (FolderMediaStore.class) {
            Long deletedAt = hidden.get(path);
            if (deletedAt != null) {
                if (deletedAt == file.lastModified()) {
                    return null;
                }
                hidden.remove(path);
            }
            Long known = ids.get(path);
            if (known == null) {
                known = nextId++;
                ids.put(path, known);
            }
            id = known;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = mimeType(file);
        boolean video = mime.startsWith("video/");
        File parent = file.getParentFile();
        String parentPath = parent == null ? "/" : parent.getAbsolutePath();
        long bucketId = parentPath.toLowerCase(Locale.ROOT).hashCode();
        MediaHeaders headers = MediaHeaders.read(file);

        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", dot > 0 ? name.substring(0, dot) : name);
        row.put("mime_type", mime);
        row.put("_size", file.length());
        // date_added is the file's modification time here, while the device's provider records
        // when the file entered its index.
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("duration", headers.durationMs);
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", parent == null ? "" : parent.getName());
        row.put("media_type", video ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_AUDIO);
        if (video) {
            row.put("width", headers.width);
            row.put("height", headers.height);
            row.put("resolution", headers.width > 0 && headers.height > 0
                    ? headers.width + "x" + headers.height : null);
        } else {
            // Artist and album are always "<unknown>" because no tags are read, while the device's
            // provider takes them from the file's metadata when it has them. album_id repeats the
            // folder's bucket id and names no row of an albums table.
            row.put("artist", UNKNOWN);
            row.put("album", UNKNOWN);
            row.put("album_id", bucketId);
        }
        return row;
    }

    /** The rows of the URI's table (or its one row) that the selection keeps. */
    private static List<Map<String, Object>> select(Target target, String selection, String[] selectionArgs) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Selection filter = Selection.parse(selection, selectionArgs);
        for (Map<String, Object> row : rows(target.table)) {
            if (target.id >= 0 && (Long) row.get("_id") != target.id) {
                continue;
            }
            if (filter.matches(row, target.table.columns)) {
                rows.add(row);
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------------------------- provider

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = parse(uri);
        String[] columns = projection == null ? target.table.columns : projection;
        for (String column : columns) {
            if (!Arrays.asList(target.table.columns).contains(column)) {
                throw new IllegalArgumentException("no such column: " + column);
            }
        }
        List<Map<String, Object>> rows = select(target, selection, selectionArgs);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            rows.sort(sortComparator(sortOrder, target.table.columns));
        }
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Target target = parse(uri);
        if (target.id < 0) {
            return target.table.dirType;
        }
        List<Map<String, Object>> rows = select(target, null, null);
        return rows.isEmpty() ? null : (String) rows.get(0).get("mime_type");
    }

    /** Deletes the matching rows with their files, as the device's provider does. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = parse(uri);
        List<Map<String, Object>> rows = select(target, selection, selectionArgs);
        for (Map<String, Object> row : rows) {
            String path = (String) row.get("_data");
            File file = new File(path);
            synchronized (FolderMediaStore.class) {
                ids.remove(path);
                // A file that exists but cannot be deleted stays hidden only while its
                // modification time is unchanged; touching it brings it back under a new id,
                // because its old id was removed here.
                if (file.exists() && !file.delete()) {
                    hidden.put(path, file.lastModified());
                }
            }
        }
        return rows.size();
    }

    /** Rows come from the files; files are added by writing them into the folder. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The device's provider adds a row and returns its URI; here inserting always throws.
        throw new UnsupportedOperationException("Add files to the folder instead: " + uri);
    }

    /** Rows come from the files; nothing of a row can be changed here. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The values are ignored and no row changes, while the device's provider would update the
        // matching rows.
        return 0;
    }

    // ---------------------------------------------------------------------------------- sorting

    private static final Pattern SORT_TERM = Pattern.compile(
            "\\s*(\\w+)(?:\\s+COLLATE\\s+(\\w+))?(?:\\s+(ASC|DESC))?\\s*", Pattern.CASE_INSENSITIVE);

    private static Comparator<Map<String, Object>> sortComparator(String sortOrder, String[] columns) {
        Comparator<Map<String, Object>> result = null;
        for (String term : sortOrder.split(",")) {
            Matcher m = SORT_TERM.matcher(term);
            if (!m.matches() || !Arrays.asList(columns).contains(m.group(1))) {
                throw new IllegalArgumentException("unsupported sort order: " + sortOrder);
            }
            final String column = m.group(1);
            // Only NOCASE changes the order. Any other collation named, such as LOCALIZED, falls
            // back to code-point order, while the device's database would apply that collation.
            final boolean noCase = "NOCASE".equalsIgnoreCase(m.group(2));
            Comparator<Map<String, Object>> one = (a, b) -> compareValues(a.get(column), b.get(column), noCase);
            if ("DESC".equalsIgnoreCase(m.group(3))) {
                one = one.reversed();
            }
            result = result == null ? one : result.thenComparing(one);
        }
        return result;
    }

    /** SQLite's order: NULL first, numbers before text, text by code point (or ignoring case). */
    static int compareValues(Object a, Object b, boolean noCase) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number) {
            return -1;
        }
        if (b instanceof Number) {
            return 1;
        }
        String x = a.toString();
        String y = b.toString();
        return noCase ? x.toLowerCase(Locale.ROOT).compareTo(y.toLowerCase(Locale.ROOT)) : x.compareTo(y);
    }

    // ---------------------------------------------------------------------------------- selection

    /** A selection: terms joined by AND, each "column op value". */
    private static final class Selection {
        private static final Pattern TERM = Pattern.compile(
                "\\s*(\\w+)\\s*(=|==|!=|<>|<=|>=|<|>|\\bLIKE\\b)\\s*(\\?|'(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?)\\s*",
                Pattern.CASE_INSENSITIVE);

        private final List<String> columns = new ArrayList<>();
        private final List<String> operators = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        static Selection parse(String selection, String[] args) {
            Selection result = new Selection();
            if (selection == null || selection.trim().isEmpty()) {
                return result;
            }
            int nextArg = 0;
            // Only AND-joined simple terms parse; OR, IN, IS NULL, functions and subqueries throw
            // below. The device's provider instead hands the selection to SQLite as SQL.
            for (String term : selection.split("(?i)\\s+AND\\s+")) {
                term = term.trim();
                while (term.startsWith("(") && term.endsWith(")")) {
                    term = term.substring(1, term.length() - 1).trim();
                }
                Matcher m = TERM.matcher(term);
                if (!m.matches()) {
                    throw new IllegalArgumentException("unsupported selection: " + selection);
                }
                String literal = m.group(3);
                Object value;
                if ("?".equals(literal)) {
                    if (args == null || nextArg >= args.length) {
                        throw new IllegalArgumentException("too few selection arguments: " + selection);
                    }
                    value = args[nextArg++];
                } else if (literal.startsWith("'")) {
                    value = literal.substring(1, literal.length() - 1).replace("''", "'");
                } else {
                    value = literal.contains(".") ? (Object) Double.valueOf(literal) : (Object) Long.valueOf(literal);
                }
                result.columns.add(m.group(1));
                result.operators.add(m.group(2).toUpperCase(Locale.ROOT));
                result.values.add(value);
            }
            return result;
        }

        boolean matches(Map<String, Object> row, String[] tableColumns) {
            for (int i = 0; i < columns.size(); i++) {
                String column = columns.get(i);
                if (!Arrays.asList(tableColumns).contains(column)) {
                    throw new IllegalArgumentException("no such column: " + column);
                }
                if (!test(row.get(column), operators.get(i), values.get(i))) {
                    return false;
                }
            }
            return true;
        }

        private static boolean test(Object cell, String operator, Object value) {
            if (cell == null || value == null) {
                return false;
            }
            if ("LIKE".equals(operator)) {
                return likePattern(value.toString()).matcher(cell.toString()).matches();
            }
            int order;
            if (cell instanceof Number && !(value instanceof Number)) {
                // A text argument against a number column compares as a number, as SQLite does.
                try {
                    order = Double.compare(((Number) cell).doubleValue(), Double.parseDouble(value.toString()));
                } catch (NumberFormatException e) {
                    order = -1;
                }
            } else {
                order = compareValues(cell, value, false);
            }
            switch (operator) {
                case "=":
                case "==":
                    return order == 0;
                case "!=":
                case "<>":
                    return order != 0;
                case "<":
                    return order < 0;
                case ">":
                    return order > 0;
                case "<=":
                    return order <= 0;
                default:
                    return order >= 0;
            }
        }

        /** SQLite LIKE: % any run, _ one character, ASCII letters without regard to case. */
        private static Pattern likePattern(String like) {
            StringBuilder regex = new StringBuilder();
            for (char c : like.toCharArray()) {
                if (c == '%') {
                    regex.append(".*");
                } else if (c == '_') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        }
    }

    // ---------------------------------------------------------------------------------- headers

    /** What the provider reads from a media file: duration (ms) and, for video, width and height. */
    static final class MediaHeaders {
        Long durationMs;
        int width;
        int height;

        static MediaHeaders read(File file) {
            MediaHeaders headers = new MediaHeaders();
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                switch (extension(file)) {
                    case "wav":
                        headers.readWav(in);
                        break;
                    case "mp4":
                    case "3gp":
                    case "m4a":
                        // Duration and size come only from the box headers of these formats and
                        // from the wav header; any other file gets a null duration and zero width
                        // and height, while the device's provider extracts them from the media
                        // itself.
                        headers.readMp4Boxes(in, 0, in.length(), 0);
                        break;
                    default:
                        break;
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable or damaged file has no known duration.
            }
            return headers;
        }

        // WAV: RIFF chunks; "fmt " gives the byte rate, "data" the sample bytes.
        private void readWav(RandomAccessFile in) throws IOException {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!"RIFF".equals(ascii(head, 0, 4)) || !"WAVE".equals(ascii(head, 8, 4))) {
                return;
            }
            long byteRate = 0;
            long dataSize = -1;
            long pos = 12;
            byte[] chunk = new byte[8];
            while (pos + 8 <= in.length()) {
                in.seek(pos);
                in.readFully(chunk);
                String id = ascii(chunk, 0, 4);
                long size = le32(chunk, 4);
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[12];
                    in.readFully(fmt);
                    byteRate = le32(fmt, 8);
                } else if ("data".equals(id)) {
                    dataSize = Math.min(size, in.length() - pos - 8);
                }
                pos += 8 + size + (size & 1);
            }
            if (byteRate > 0 && dataSize >= 0) {
                durationMs = dataSize * 1000 / byteRate;
            }
        }

        // MP4 / 3GP / M4A: boxes; moov/mvhd gives timescale and duration, moov/trak/tkhd the size.
        private void readMp4Boxes(RandomAccessFile in, long start, long end, int depth) throws IOException {
            long pos = start;
            byte[] header = new byte[8];
            while (pos + 8 <= end && depth < 8) {
                in.seek(pos);
                in.readFully(header);
                long size = be32(header, 0);
                String type = ascii(header, 4, 4);
                long headerSize = 8;
                if (size == 1) {
                    size = in.readLong();
                    headerSize = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < headerSize) {
                    return;
                }
                long body = pos + headerSize;
                if ("moov".equals(type) || "trak".equals(type)) {
                    readMp4Boxes(in, body, pos + size, depth + 1);
                } else if ("mvhd".equals(type)) {
                    in.seek(body);
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    if (timescale > 0) {
                        durationMs = duration * 1000 / timescale;
                    }
                } else if ("tkhd".equals(type) && width == 0) {
                    in.seek(body);
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                    width = in.readInt() >>> 16;
                    height = in.readInt() >>> 16;
                }
                pos += size;
            }
        }

        private static String ascii(byte[] bytes, int offset, int length) {
            return new String(bytes, offset, length, StandardCharsets.ISO_8859_1);
        }

        private static long le32(byte[] b, int offset) {
            return (b[offset] & 0xFFL) | (b[offset + 1] & 0xFFL) << 8 | (b[offset + 2] & 0xFFL) << 16
                    | (b[offset + 3] & 0xFFL) << 24;
        }

        private static long be32(byte[] b, int offset) {
            return (b[offset] & 0xFFL) << 24 | (b[offset + 1] & 0xFFL) << 16 | (b[offset + 2] & 0xFFL) << 8
                    | (b[offset + 3] & 0xFFL);
        }
    }
}
