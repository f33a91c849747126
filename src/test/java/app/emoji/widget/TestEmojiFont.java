package app.emoji.widget;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Loads EmojiCompat from an in-memory font whose 'meta' table lists one emoji, U+1F600.
 */
final class TestEmojiFont {
    private TestEmojiFont() {
    }

    static void load() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int codepoints = MetadataItem.createCodepointsVector(b, new int[] {0x1F600});
        int item = MetadataItem.createMetadataItem(b, 1, true, (short) 0, (short) 0,
                (short) 10, (short) 10, codepoints);
        int list = MetadataList.createListVector(b, new int[] {item});
        MetadataList.finishMetadataListBuffer(b, MetadataList.createMetadataList(b, 1, list, 0));
        byte[] metadata = b.sizedByteArray();
        // Offset table (12 bytes), one table record 'meta' at 28, meta header (16 bytes) and one
        // data map 'Emji' at meta offset 28, i.e. the FlatBuffer starts at byte 56.
        ByteBuffer font = ByteBuffer.allocate(56 + metadata.length);
        font.putInt(0x00010000).putShort((short) 1).putShort((short) 0).putInt(0)
                .putInt(0x6D657461).putInt(0).putInt(28).putInt(28 + metadata.length)
                .putInt(1).putInt(0).putInt(0).putInt(1)
                .putInt(0x456D6A69).putInt(28).putInt(metadata.length)
                .put(metadata).rewind();
        EmojiCompat.reset(new EmojiCompat.Config(callback -> {
            try {
                callback.onLoaded(MetadataRepo.create(Typeface.DEFAULT, font));
            } catch (IOException e) {
                callback.onFailed(e);
            }
        }) { }.setReplaceAll(true));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
