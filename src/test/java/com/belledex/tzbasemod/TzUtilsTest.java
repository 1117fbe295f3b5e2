package com.belledex.tzbasemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TzUtilsTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String lastSentToGame() {
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        return sent.get(sent.size() - 1).msg;
    }

    @Test
    public void pasteHandsTheCopiedTextToTheGame() {
        tzUtils.copyToClipBoard("level 7");
        tzUtils.pasteClipBoard();

        assertEquals("tzUtils._pasteCallback: level 7", lastSentToGame());
    }

    @Test
    public void pasteOfAnEmptyClipboardHandsEmptyText() {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        tzUtils.pasteClipBoard();

        assertEquals("tzUtils._pasteCallback: ", lastSentToGame());
    }

    @Test
    public void storeLogFileReplacesTheOldLogWithLogcatsFile() throws Exception {
        File log = new File(activity.getExternalFilesDir(null), "customLog.log");
        Files.write(log.toPath(), "old log".getBytes());

        tzUtils.storeLogFile();
        String written = "";
        for (int i = 0; i < 100 && !written.startsWith("---------"); i++) {
            Thread.sleep(50);
            written = log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
        }

        assertTrue(written, written.startsWith("--------- beginning of main"));
    }
}
