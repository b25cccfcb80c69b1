/*
 * Lists every entry of a folder named after the app, at the root of external storage, in a grid
 * with a banner ad above it. The paths are gathered in reverse name order into a static list,
 * which is given to the grid adapter. A tap opens PFPE_Display_collection_image with the tapped
 * position. If the folder is missing, a toast is shown and the activity closes.
 */
package com.lorvanix.krishnaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PFPE_My_collection extends Activity {
    GridView Grid_list;
    private String applicationName;
    ImageView back;
    ArrayList<String> image_list = new ArrayList();
    File[] listFile;
    /**
     * Static, so the list outlives this activity. It is cleared and refilled each time the folder
     * exists, and grid positions index into it.
     */
    public static ArrayList<String> imgList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_my_collection);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        applicationName = this.getResources().getString(R.string.app_name);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        back = (ImageView) findViewById(R.id.back);

        setlayout();

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Grid_list = (GridView) findViewById(R.id.gridView1);

        File downloadedImage = new File(Environment.getExternalStorageDirectory(), applicationName);
        if (downloadedImage.isDirectory()) {
            imgList.clear();
            // listFiles returns null if the folder cannot be read; it then shows as empty.
            listFile = downloadedImage.listFiles();
            if (listFile == null) {
                listFile = new File[0];
            }
            // File ordering compares path names. The loop runs backwards, so a.jpg, b.jpg and
            // c.jpg are shown as c, b, a. There is no filter, so subfolders are listed too.
            Arrays.sort(listFile);
            for (int i = listFile.length - 1; i >= 0; i--) {
                imgList.add(listFile[i].getAbsolutePath());
            }
            Grid_list.setAdapter(new PFPE_My_collection_ImageAdapter(this, imgList));
            Grid_list.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent newActivity = new Intent(getApplicationContext(), PFPE_Display_collection_image.class);
                    // The position matches the index in imgList, because the adapter was given
                    // that same list.
                    newActivity.putExtra("pos", position);
                    startActivity(newActivity);
                }
            });
        } else {
            // Reached when the path is missing or is not a folder. An existing but empty folder
            // instead gives an empty grid.
            Toast.makeText(getApplicationContext(),
                    "Collection is empty", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    void setlayout() {
        int width = getResources().getDisplayMetrics().widthPixels * 106 / 1080;
        int height = getResources().getDisplayMetrics().heightPixels * 106 / 1920;

        RelativeLayout.LayoutParams btnback = new RelativeLayout.LayoutParams(width, height);
        btnback.addRule(RelativeLayout.CENTER_VERTICAL);
        btnback.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.leftMargin = 20;
        back.setLayoutParams(btnback);
    }

}
