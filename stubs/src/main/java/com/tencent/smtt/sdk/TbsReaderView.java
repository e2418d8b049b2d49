// Stand-in for the TBS SDK's TbsReaderView (the served SDK opens files only through its X5 reader
// core, a download from its maker that is not here): a plain view that opens a PDF and shows its
// file name and its page count (the file's /Type /Page objects), not the pages themselves.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object args, Object result);
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private final TextView label;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(16);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether a file of this type (its extension) opens here: PDFs only. */
    public boolean preOpen(String fileType, boolean isTemp) {
        return "pdf".equalsIgnoreCase(fileType);
    }

    /** Shows the file at the bundle's "filePath": its name and its page count. */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        try {
            Matcher page = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            int pages = 0;
            while (page.find()) pages++;
            label.setText(file.getName() + "\n共" + pages + "页");
        } catch (IOException e) {
            label.setText("无法打开 " + file.getName());
        }
    }

    public void onStop() {
        label.setText("");
    }
}
