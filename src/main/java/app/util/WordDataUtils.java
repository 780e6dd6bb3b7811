/*
 * Static helpers in four groups: geometry tests that pick the next rectangle to focus in one of
 * four directions, setup of an emoji font request from a system content provider, readers for the
 * binary file syncword.dat in the directory from DictationUtils.getDataDir(), and a parser that
 * finds emoji metadata inside a memory-mapped font. The syncword.dat readers take every base
 * offset from the static syncTable, so it must be assigned before any of them is called, and each
 * call opens and closes the file itself. A RecordSession from readEntry supplies the offsets that
 * readStringTriple needs. Errors in these readers are printed and turned into null, zero or partly
 * filled results rather than thrown.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper;
import androidx.emoji2.text.DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19;
import androidx.emoji2.text.DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import androidx.core.provider.FontRequest;

import app.audio.RecordSession;
import app.audio.StringTriple;
import app.table.FontMetadata;

import androidx.core.util.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.text.TextStateHelper;

import app.sync.SyncTable;

import util.DictationUtils;

/**
 * Abstract with only static members, so it is used as a holder and never instantiated here.
 */
public abstract class WordDataUtils {
    /**
     * Section offsets into syncword.dat: word index and word data, entry index and entry data, and
     * text data.
     */
    public static SyncTable syncTable;
    /**
     * Cached once by getAegisPreferences and shared by all callers.
     */
    public static SharedPreferences aegisPrefs;
    /**
     * Cleared after the first NoSuchMethodError in setSuppressLayout, so later calls below API 29
     * stop attempting the call.
     */
    public static boolean suppressLayoutAvailable = true;

    /**
     * Synchronized so that concurrent first calls create a single instance; after that the context
     * argument is ignored. Device-protected storage can be read before the user unlocks the
     * device.
     */
    public static synchronized SharedPreferences getAegisPreferences(Context context) {
        if (aegisPrefs == null) {
            aegisPrefs = context.createDeviceProtectedStorageContext().getSharedPreferences("aegis", Context.MODE_PRIVATE);
        }

        return WordDataUtils.aegisPrefs;
    }

    /**
     * Returns true when rect1 is the better focus target than rect2 from source. rect2 never wins
     * this test when its extent overlaps source's beam, and rect1 must overlap the beam to win at
     * all.
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        boolean inFrame = isInDirection(direction, source, rect1);
        if (!isInDirection(direction, source, rect2)) {
            if (inFrame) {
                boolean isInBeam;
                switch (direction) {
                    case View.FOCUS_RIGHT:
                        // The test is true when rect2 does not begin entirely past source's edge
                        // in the search direction, so a beam-aligned rect1 beats it outright.
                        isInBeam = source.right > rect2.left;
                        break;
                    case View.FOCUS_DOWN:
                        isInBeam = source.bottom > rect2.top;
                        break;
                    case View.FOCUS_LEFT:
                        isInBeam = source.left < rect2.right;
                        break;
                    case View.FOCUS_UP:
                        isInBeam = source.top < rect2.bottom;
                        break;
                    default:
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                }

                if (isInBeam) {
                    return true;
                } else if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                    int minSideDiff = getGapInDirection(direction, source, rect1);
                    int farEdge;
                    int nearEdge;
                    switch (direction) {
                        case View.FOCUS_RIGHT:
                            farEdge = rect2.right;
                            nearEdge = source.right;
                            break;
                        case View.FOCUS_DOWN:
                            farEdge = rect2.bottom;
                            nearEdge = source.bottom;
                            break;
                        case View.FOCUS_LEFT:
                            farEdge = source.left;
                            nearEdge = rect2.left;
                            break;
                        case View.FOCUS_UP:
                            farEdge = source.top;
                            nearEdge = rect2.top;
                            break;
                        default:
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }

                    // rect1's gap is compared with the distance from source's edge to rect2's far
                    // edge, at least 1. Example for FOCUS_DOWN: source.bottom 100, rect1.top 130
                    // gives gap 30, and rect2.bottom 150 gives 50, so 30 < 50 and rect1 wins.
                    int maxMinusMin = Math.max(1, farEdge - nearEdge);
                    return minSideDiff < maxMinusMin;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Despite the name, this checks beam overlap: for horizontal moves the vertical extents must
     * overlap and for vertical moves the horizontal extents, with touching edges counted as
     * overlap.
     */
    public static boolean isInDirection(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_RIGHT:
            case View.FOCUS_LEFT:
                return dest.bottom >= source.top && dest.top <= source.bottom;
            case View.FOCUS_DOWN:
            case View.FOCUS_UP:
                return dest.right >= source.left && dest.left <= source.right;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }
    /**
     * Builds a font request for the first system-flagged provider of the emoji font action, or
     * returns null when none is found or its package cannot be resolved.
     */
    public static FontRequestEmojiCompatConfig createEmojiConfig(Context context) {
        DefaultEmojiCompatConfigHelper configHelper;
        // The API 28 helper and the API 19 helper differ only in how getSigningSignatures obtains
        // the provider's certificates.
        if (Build.VERSION.SDK_INT >= 28) {
            configHelper = new DefaultEmojiCompatConfigHelper_API28();
        } else {
            configHelper = new DefaultEmojiCompatConfigHelper_API19();
        }

        PackageManager pm = context.getPackageManager();
        Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider");
        Intent emojiProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> resolveInfos = pm.queryIntentContentProviders(emojiProviderIntent, 0);

        FontRequest fontRequest = null;
        Iterator<ResolveInfo> iterator = resolveInfos.iterator();
        ProviderInfo systemProviderInfo;
        // Leaves systemProviderInfo null if the list runs out, so a non-system provider is never
        // used even though the variable held it during the loop.
        while (true) {
            if (!iterator.hasNext()) {
                systemProviderInfo = null;
                break;
            }

            ResolveInfo resolveInfo = iterator.next();
            systemProviderInfo = resolveInfo.providerInfo;
            if (systemProviderInfo != null && systemProviderInfo.applicationInfo != null && (systemProviderInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                break;
            }
        }

        if (systemProviderInfo != null) {
            try {
                String authority = systemProviderInfo.authority;
                String packageName = systemProviderInfo.packageName;
                Signature[] signatures = configHelper.getSigningSignatures(pm, packageName);
                ArrayList<byte[]> signatureList = new ArrayList<>();
                int signatureCount = signatures.length;

                for (int i = 0; i < signatureCount; ++i) {
                    Signature signature = signatures[i];
                    signatureList.add(signature.toByteArray());
                }

                // Every signature of the provider goes into one list, and that list is the only
                // certificate set offered to FontRequest.
                List<List<byte[]>> signatureLists = Collections.singletonList(signatureList);
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", signatureLists);
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        return fontRequest != null ? new FontRequestEmojiCompatConfig(context, fontRequest) : null;
    }

    /**
     * True when dest lies further along the direction than source. For FOCUS_RIGHT, dest's left
     * edge must be past source's left edge, or at or past its right edge, and dest's right edge
     * must extend beyond source's right.
     */
    public static boolean isBeyondInDirection(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_RIGHT:
                return (source.left < dest.left || source.right <= dest.left) && source.right < dest.right;
            case View.FOCUS_DOWN:
                return (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom;
            case View.FOCUS_LEFT:
                return (source.right > dest.right || source.left >= dest.right) && source.left > dest.left;
            case View.FOCUS_UP:
                return (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Distance from source's leading edge to dest's facing edge, clamped to 0 when they overlap.
     * For FOCUS_RIGHT with source.right 100, dest.left 130 gives 30, while dest.left 90 gives 0.
     */
    public static int getGapInDirection(int direction, Rect source, Rect dest) {
        int minSideDiff;
        switch (direction) {
            case View.FOCUS_DOWN:
                minSideDiff = dest.top - source.bottom;
                break;
            case View.FOCUS_LEFT:
                minSideDiff = source.left - dest.right;
                break;
            case View.FOCUS_RIGHT:
                minSideDiff = dest.left - source.right;
                break;
            case View.FOCUS_UP:
                minSideDiff = source.top - dest.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return Math.max(0, minSideDiff);
    }

    /**
     * Measures misalignment across the direction of travel, using centres rounded down by integer
     * division. For FOCUS_DOWN, a source with left 0 and width 100 centres at 50, a dest with left
     * 80 and width 41 centres at 100, giving 50.
     */
    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_DOWN:
            case View.FOCUS_UP:
                int sourceCenter = source.left + source.width() / 2;
                int destCenter = dest.left + dest.width() / 2;
                return Math.abs(sourceCenter - destCenter);
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                int sourceCenter1 = source.top + source.height() / 2;
                int destCenter1 = dest.top + dest.height() / 2;
                return Math.abs(sourceCenter1 - destCenter1);
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Index entries are 4-byte little-endian offsets; word i spans from offset i to offset i+1 in
     * the word data. Example: index 2 with wordIndexOffset 100 seeks to 108, and begin 40, end 55
     * read 15 bytes at wordDataOffset + 40. Returns null on any failure.
     */
    public static String readSyncWord(int index) {
        String syncWord = null;
        RandomAccessFile rf = null;

        try {
            rf = new RandomAccessFile(new File(DictationUtils.getDataDir(), "syncword.dat"), "r");
            rf.seek((long)(index * 4 + syncTable.wordIndexOffset));
            int begin = readLittleEndianInt(rf);
            int end = readLittleEndianInt(rf);
            rf.seek((long)(syncTable.wordDataOffset + begin));
            byte[] bytes = new byte[end - begin];
            rf.read(bytes);
            syncWord = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rf != null) {
                    rf.close();
                }
            } catch (Exception e) {}

        }

        return syncWord;
    }

    public static int getUnitCount() {
        // The index holds one more offset than there are units, since unit i's title ends where
        // unit i+1's begins. With wordIndexOffset 100 and wordDataOffset 120 there are 5 offsets,
        // so 4 units.
        // This reads syncTable outside any try, so it throws if syncTable is unset.
        return (syncTable.wordDataOffset - syncTable.wordIndexOffset) / 4 - 1;
    }

    /**
     * Reads the start offsets of unit index and index+1 in the entry index, so their difference is
     * that unit's byte span in the entry data. Example: begin 0, end 100 gives 5 entries. Returns
     * 0 on any failure.
     */
    public static int readEntryCount(int index) {
        int count = 0;
        RandomAccessFile rf = null;

        try {
            rf = new RandomAccessFile(new File(DictationUtils.getDataDir(), "syncword.dat"), "r");
            rf.seek((long)(index * 4 + syncTable.entryIndexOffset));
            int begin = readLittleEndianInt(rf);
            int end = readLittleEndianInt(rf);
            // each entry occupies 20 bytes
            count = (end - begin) / 20;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rf != null) {
                    rf.close();
                }
            } catch (Exception e) {}

        }

        return count;
    }

    /**
     * The three strings lie back to back from textDataOffset + wordOffset, so each read continues
     * where the last ended and no seek is needed between them. Lengths come from the differences
     * of consecutive record offsets, and audioOffset is not used. On failure the fields not yet
     * read stay null.
     */
    public static StringTriple readStringTriple(RecordSession record) {
        StringTriple triple = new StringTriple();
        triple.first = null;
        triple.second = null;
        triple.third = null;
        RandomAccessFile rf = null;

        try {
            rf = new RandomAccessFile(new File(DictationUtils.getDataDir(), "syncword.dat"), "r");
            rf.seek((long)(syncTable.textDataOffset + record.wordOffset));
            byte[] bytes = new byte[record.phoneticOffset - record.wordOffset];
            rf.read(bytes);
            triple.first = new String(bytes, StandardCharsets.UTF_8);
            bytes = new byte[record.explanationOffset - record.phoneticOffset];
            rf.read(bytes);
            triple.second = new String(bytes, StandardCharsets.UTF_8);
            bytes = new byte[record.exampleOffset - record.explanationOffset];
            rf.read(bytes);
            triple.third = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rf != null) {
                    rf.close();
                }
            } catch (Exception e) {}

        }

        return triple;
    }

    /**
     * Locates the unit's first entry through the entry index, then steps 20 bytes per entry. Six
     * ints are read from a 20-byte slot, so nextOffset is the first int of the following slot, the
     * next entry's wordOffset. Returns null if the failure comes before the record exists and a
     * partly filled record if it comes during the reads.
     */
    public static RecordSession readEntry(int unitIndex, int entryIndex) {
        RecordSession record = null;
        RandomAccessFile rf = null;

        try {
            rf = new RandomAccessFile(new File(DictationUtils.getDataDir(), "syncword.dat"), "r");
            rf.seek((long)(unitIndex * 4 + syncTable.entryIndexOffset));
            int beginIndex = readLittleEndianInt(rf);
            rf.seek((long)(entryIndex * 20 + (syncTable.entryDataOffset + beginIndex)));
            record = new RecordSession();
            record.wordOffset = readLittleEndianInt(rf);
            record.phoneticOffset = readLittleEndianInt(rf);
            record.explanationOffset = readLittleEndianInt(rf);
            record.exampleOffset = readLittleEndianInt(rf);
            record.audioOffset = readLittleEndianInt(rf);
            record.nextOffset = readLittleEndianInt(rf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rf != null) {
                    rf.close();
                }
            } catch (Exception e) {}

        }

        return record;
    }

    /**
     * Works on a duplicate so the caller's buffer position is not moved. The font header is read
     * with the buffer's order on entry; the order becomes little-endian only in readEntryMetadata.
     */
    public static FontMetadata readMetadata(MappedByteBuffer buffer) throws IOException {
        ByteBuffer targetBuffer = buffer.duplicate();
        TextStateHelper reader = new TextStateHelper(targetBuffer);
        // The header is a 4-byte version, a 16-bit table count and 6 more bytes, then 16-byte
        // table records of tag, checksum, offset and length.
        reader.skip(4);
        int tableNum = reader.buffer.getShort() & 0xFFFF;
        // Counts above 100 are rejected before any table record is scanned.
        if (tableNum > 100) {
            throw new IOException("Cannot read metadata.");
        } else {
            reader.skip(6);
            long position = -1L;
            int targetTagIndex = -1;

            int tag;
            for (int i = 0; i < tableNum; ++i) {
                tag = reader.buffer.getInt();
                reader.skip(4);
                position = reader.readUnsignedInt();
                reader.skip(4);
                // 'meta' table tag
                if (1835365473 == tag) {
                    targetTagIndex = i;
                    break;
                }
            }

            if (targetTagIndex != -1) {
                // Jumps from the current position to the table's start. The next 12 bytes are
                // skipped before the data map count, and each map holds a tag, an offset and a
                // length.
                reader.skip((int) (position - reader.buffer.position()));
                reader.skip(12);
                long recordNum = reader.readUnsignedInt();

                for (int i = 0; i < recordNum; ++i) {
                    tag = reader.buffer.getInt();
                    long offset = reader.readUnsignedInt();
                    reader.readUnsignedInt();
                    // 'Emji' or 'emji' data map tag
                    if (1164798569 == tag || 1701669481 == tag) {
                        // Map offsets are relative to the start of the table, so the absolute
                        // position is table start plus offset.
                        targetBuffer.position((int) (position + offset));
                        return readEntryMetadata(targetBuffer);
                    }
                }
            }

            throw new IOException("Cannot read metadata.");
        }
    }

    /**
     * Follows two links of a flatbuffer-style layout: a relative offset from the current position
     * to the table, then a signed offset that the table subtracts to reach its vtable. Example: 12
     * stored at 1000 gives table 1012, and 20 stored there gives vtableStart 992.
     */
    private static FontMetadata readEntryMetadata(ByteBuffer buffer) {
        FontMetadata metadata = new FontMetadata();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int offset = buffer.getInt(buffer.position());
        int position = buffer.position() + offset;
        metadata.buffer = buffer;
        metadata.tablePosition = position;
        offset = buffer.getInt(position);
        position = position - offset;
        metadata.vtableStart = position;
        metadata.vtableSize = metadata.buffer.getShort(position);
        return metadata;
    }

    /**
     * Lowest byte first, each masked to drop sign extension. Bytes 1, 2, 0, 0 give 1 + 512 = 513.
     * Bytes that a short read does not fill stay 0.
     */
    public static int readLittleEndianInt(RandomAccessFile rf) throws IOException {
        byte[] bytes = new byte[4];
        rf.read(bytes);
        return (bytes[0] & 255) + ((bytes[1] & 255) << 8) + ((bytes[2] & 255) << 16) + ((bytes[3] & 255) << 24);
    }
    /**
     * From API 29 the method is public and called directly. Below that, the call is attempted
     * until one NoSuchMethodError disables it for the rest of the process.
     */
    public static void setSuppressLayout(ViewGroup parent, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            parent.suppressLayout(suppress);
        } else if (suppressLayoutAvailable) {
            try {
                parent.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutAvailable = false;
            }
        }
    }
}
