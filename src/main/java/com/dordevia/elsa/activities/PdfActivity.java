/*
 * The asset name read in onCreate feeds both the title and showPages, which copies the asset to a
 * cache file, opens it with PdfRenderer and adds one ImageView per page to the pdf_pages
 * container. An IOException from copying or rendering ends the page loop, is logged and shows a
 * no_data toast, and any pages already added stay on screen.
 */
package com.dordevia.elsa.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordevia.elsa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the PDF asset named by the "PDFAsset" extra, one image per page, as wide as the screen.
 */
public class PdfActivity extends BaseActivity {

    private String asset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init() and showPages(), since showPages opens this name from the assets and
        // getActivityTitle returns it.
        asset = getIntent().getStringExtra("PDFAsset");
        setContentView(R.layout.activity_pdf);
        init();
        try {
            showPages((ViewGroup) findViewById(R.id.pdf_pages));
        } catch (IOException e) {
            Log.e("PdfActivity", "cannot show " + asset, e);
            Toast.makeText(this, R.string.no_data, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getActivityTitle() {
        return asset;
    }

    private void showPages(ViewGroup pages) throws IOException {
        // PdfRenderer needs a seekable file, and assets may be stored compressed, so the asset is
        // copied to the cache first.
        File file = new File(getCacheDir(), "shown.pdf");
        InputStream in = getAssets().open(asset);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();

        PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // The height keeps the page's aspect ratio at screen width, and multiplying before
            // dividing keeps integer precision: width 1080 and a 612x792 page give 1080*792/612 =
            // 1397 pixels.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // The new bitmap starts transparent, so it is filled white for page areas the render
            // leaves undrawn.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next openPage.
            page.close();
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image);
        }
        renderer.close();
    }
}
