/*
 * Lets the user pick one video and one image, previews the video's first frame and the image, and
 * on save appends an UpVideoBean holding both file paths to the list stored under the preferences
 * key "upben". The pending bean is shared state across the two picker results: whichever pick
 * returns first creates it with the other path empty, and the second pick fills in its own path.
 * Saving requires both paths to be non-empty. copyFile copies synchronously with byte streams, and
 * copyFileOnThread copies on a new thread with NIO channels.
 */
package com.talbebex.testar;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talbebex.testar.model.UpVideoBean;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class UpVideoInfo extends AppCompatActivity {
    private ImageView apic,avideo;
    private TextView toaddpic,toaddvideo;
    private List<UpVideoBean> list;
    /**
     * Pending entry built up across picker results. It is null until the first pick returns, and
     * the save button checks it before touching the list.
     */
    UpVideoBean bean;
    private Runnable run =null;
    private Thread copyFileThread;
    /**
     * These streams and channels are fields so the runnable in copyFileOnThread can assign them
     * and close them in its finally block. Each call overwrites them.
     */
    private FileInputStream fileInputStream = null;
    private FileOutputStream fileOutputStream = null;
    private FileChannel fileChannelOutput =null;
    private FileChannel fileChannelInput = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_video);
        // May be null when nothing has been stored yet, which is why the save handler creates a
        // list on demand.
        list= SharedPreferencesUtils.getDataList("upben",UpVideoBean.class);
        apic= findViewById(R.id.apic);
        avideo= findViewById(R.id.avideo);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.toadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pick made, save just closes the screen without writing anything.
                if(bean!=null){
                    if(list==null){
                        list=new ArrayList<>();
                    }
                    // Null and empty paths are both rejected. Each pick path seeds the other field
                    // with "", so a bean from a single pick always stops at one of these two
                    // checks.
                    if(bean.videopath==null || bean.videopath.equals("")){
                        Toast.makeText(UpVideoInfo.this,"请添加视频保存",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(bean.picpath==null|| bean.picpath.equals("")){
                        Toast.makeText(UpVideoInfo.this,"请添加图片保存",Toast.LENGTH_LONG).show();
                        return;
                    }
                    list.add(bean);
                    // Rewrites the whole list under "upben", not just the new entry.
                    SharedPreferencesUtils.putDataList("upben",list);
                }
                finish();
            }
        });
        toaddpic= findViewById(R.id.toaddpic);
        toaddpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upimage();
            }
        });
        toaddvideo= findViewById(R.id.toaddvideo);
        toaddvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upvideo();
            }
        });
    }
    private void upvideo() {
        // Request code 1 routes the picked video to the case 1 branch of onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1);
    }
    //上传图片
    private void upimage() {
        Intent intent = new Intent();
        intent.setType("image/*");//图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 2 routes the picked image to the case 2 branch.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched by request code alone, and any result with a null Intent is
        // ignored.
        if(null!=data){
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    if(uri!=null){
                        ContentResolver resolver = getContentResolver();
                        // The MediaStore DATA column gives a filesystem path. That path, not the
                        // Uri, is stored in bean and used for the thumbnail; it stays null when
                        // the query returns no row or no such column.
                        Cursor cursor = resolver.query(uri,null,null,null,null);
                        String videoPath = null;
                        if (cursor != null) {
                            int column = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                            if (cursor.moveToFirst() && column >= 0) {
                                videoPath = cursor.getString(column);
                            }
                            cursor.close();
                        }
                        // The thumbnail is attempted before the bean is updated. A null path only
                        // shows a toast, but it is still stored, and save then rejects it.
                        getFirstframe(videoPath);

                        String storeDir = getFilesDir().getAbsolutePath();
                        String newPath = storeDir + "/" +App.gainUUID()+".mp4";
                        if(bean==null){
                            // The empty picture path means save still requires an image.
                            bean=new UpVideoBean("",videoPath);
                        }else{
                            bean.videopath=videoPath;
                        }
                    }
                    break;
                case 2:
                    String realPathFromUri = PhoneUtil.getRealPathFromUri(this, data.getData());
                    String storeDir = getFilesDir().getAbsolutePath();
                    String newPath = storeDir + "/" + App.gainUUID() + ".jpg";
                    // The preview loads the content Uri directly, while the bean stores the path
                    // resolved by PhoneUtil.
                    Glide.with(this).load(data.getData()).into(apic);
                    if(bean==null){
                        // The empty video path means save still requires a video.
                        bean=new UpVideoBean(realPathFromUri,"");
                    }else{
                        bean.picpath=realPathFromUri;
                    }
                    break;

            }
        }
    }
    /**
     * 复制文件具体实现方法:
     * @param oldPathName 源路径文件名(包括绝对路径)
     * @param newPathName 目的路径文件名(包括绝对路径)
     * @return boolean 是否操作成功
     */
    public boolean copyFile(String oldPathName, String newPathName) {
        try {
            File oldFile = new File(oldPathName);
            // Source checks run in order (exists, is a regular file, readable), and each one logs
            // and returns false.
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            File newFile = new File(newPathName);
            // An existing destination is deleted and recreated, so the copy overwrites rather than
            // appends. A failed createNewFile is only logged.
            if (newFile.exists()){
                newFile.delete();
            }
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileInputStream fileInputStream = new FileInputStream(oldFile);  //读入原文件
            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int byteRead;
            // Writes only byteRead bytes each pass, so a short final chunk is not padded. For a
            // 2500-byte file the reads return 1024, 1024, 452, then -1.
            while ( -1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0 , byteRead);
            }
            fileInputStream.close();

            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean copyFileOnThread(final String oldPathName, final String newPathName)
    {
        // Each call replaces run and copyFileThread with new instances.
        run = new Runnable()
        {
            @Override
            public void run() {
                try
                {
                    File oldFile = new File(oldPathName);
                    File newFile = new File(newPathName);
                    fileInputStream = new FileInputStream(oldFile);
                    fileOutputStream = new FileOutputStream(newFile);
                    fileChannelOutput = fileOutputStream.getChannel();
                    fileChannelInput = fileInputStream.getChannel();
                    ByteBuffer buffer = ByteBuffer.allocate(4096);
                    while (fileChannelInput.read(buffer) != -1)
                    {
                        // flip makes the bytes just read available to write, and clear resets the
                        // buffer for the next 4096-byte read.
                        buffer.flip();
                        fileChannelOutput.write(buffer);
                        buffer.clear();
                    }
                }
                catch (Exception ex)
                {
                    // Errors are only logged, so the caller never learns the copy failed.
                    Log.e("CopyPasteUtil", "CopyPasteUtil copyFile error:" + ex.getMessage());
                }
                finally
                {
                    try
                    {
                        // streams may not have been opened if the copy failed early
                        if (fileOutputStream != null) fileOutputStream.close();
                        if (fileInputStream != null) fileInputStream.close();
                        if (fileChannelOutput != null) fileChannelOutput.close();
                        if (fileChannelInput != null) fileChannelInput.close();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        };
        copyFileThread = new Thread(run);
        copyFileThread.start();
        // Returns as soon as the thread starts, so true says nothing about whether the copy
        // succeeded.
        return true;
    }
    /**
     * Shows the frame at time 0 as the video thumbnail. A missing path or file only shows a toast.
     */
    private void getFirstframe(String path) {
        // The retriever is created before the path check, so the early return skips release.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        if(path==null||!new File(path).exists()){
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        media.setDataSource(path);

        // With no option given, the retriever returns a sync frame at or near time 0. It may be
        // null when no frame can be decoded.
        Bitmap bitmap = media.getFrameAtTime(0);
        try {
            // The bitmap does not depend on the retriever, so releasing it before display is fine.
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            Glide.with(this).load(bitmap).into(avideo);
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Defers to the default behaviour, which finishes without saving the pending bean.
        super.onBackPressed();
    }
}
