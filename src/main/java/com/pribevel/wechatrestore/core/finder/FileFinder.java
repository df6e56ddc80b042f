package com.pribevel.wechatrestore.core.finder;

import android.util.Log;

import com.pribevel.wechatrestore.core.data.StorageDirs;
import com.pribevel.wechatrestore.utils.AsyncRunner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;

/**
 * Scans directory trees on background threads and collects the files that accept approves. Each
 * hit and the final list are reported to a weakly held listener.
 */
public class FileFinder {

    protected List<String> searchDirs = new ArrayList<>();
    private volatile boolean running =false;

    private WeakReference<FinderListener> listenerRef;

    ConcurrentLinkedQueue<File> foundFiles = new ConcurrentLinkedQueue<>();


    /**
     * Ignored while a search is running. Otherwise it keeps this list by reference and starts a
     * search in the background.
     */
    public void setSearchDirs(List<String> searchDirs){
        if(running){
            return;
        }
        this.searchDirs = searchDirs;
        this.running = true;

        AsyncRunner.runInBackground(() -> {
            doSearch();
        });
    }

    /**
     * Ignored while a search is running. Otherwise it appends the directory and starts a search
     * over every listed directory, so directories added earlier are scanned again.
     */
    public void addSearchDir(String dir){
        if(running){
            return;
        }
        this.searchDirs.add(dir);
        this.running = true;

        AsyncRunner.runInBackground(() -> {
            doSearch();
        });
    }

    /**
     * Top-level directories share a pool sized to the CPU count. This waits for all subdirectory
     * tasks before reporting.
     */
    private void doSearch(){
        // Each search reports only its own hits, and scans a copy of the folders, so a runSearch
        // that refills searchDirs meanwhile does not disturb it.
        foundFiles.clear();
        final ExecutorService exe = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        for (String dir : new ArrayList<>(searchDirs)) {
            Log.d("filefinder", "find dir:" + dir);
            scanDirectory(new File(dir), exe);
        }
        // shutdown lets queued subdirectory tasks finish but accepts no new ones, and
        // awaitTermination blocks until they are done.
        exe.shutdown();
        try {
            exe.awaitTermination(Integer.MAX_VALUE, TimeUnit.SECONDS);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        // Cleared before the listener is told, so a finish callback may start the next search.
        this.running = false;

        // listenerRef is read without a null check, so setListener must be called before any
        // search starts. A listener that has been collected gets no result.
        FinderListener listener = listenerRef.get();
        if(listener != null){
            // The list is copied, so the main-thread callback gets a snapshot rather than the live
            // queue.
            AsyncRunner.runOnMainThread(() -> listener.onSearchFinished(new ArrayList<File>(foundFiles)));
        }
    }

    // Directories that are not descended into while scanning
    public List<String> getExcludedDirs(){
        return Arrays.asList(StorageDirs.getMiuiBackupDir(), StorageDirs.getHuaweiBackupDir(), StorageDirs.getAppBackupDir());
    }

    /**
     * Returns at once when listFiles gives null or an empty array. Files directly under root are
     * checked on a local pool of 3 threads, which is awaited. Subdirectories go to the caller's
     * executor and are not awaited here.
     */
    private void scanDirectory(File root, Executor executor) {
        if(!root.exists() && !root.isDirectory()){
            return;
        }
        File[] list = root.listFiles();
        if(list == null || list.length==0){
            return;
        }

        final List<String> excludedDirs = getExcludedDirs();

        final ExecutorService exe = Executors.newFixedThreadPool(3);
        for (File f : list) {
            if (f.isFile()) {
                exe.execute(new FileCheckTask(f));
            } else if (f.isDirectory()) {
                Log.d("filefinder", "find dir:" + f.getAbsolutePath());
                // Exclusion is an exact match on the absolute path, so a trailing slash or another
                // mount prefix does not match.
                if(!excludedDirs.contains(f.getAbsolutePath())){
                    executor.execute(new DirectoryScanTask(f));
                }
            }
        }
        exe.shutdown();
        try {
            exe.awaitTermination(Integer.MAX_VALUE, TimeUnit.SECONDS);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    // Decides whether a file is collected; subclasses narrow this down
    public boolean accept(File file){
        return true;
    }

    /**
     * Held weakly, so the caller must keep its own strong reference or the callbacks stop.
     */
    public FileFinder setListener(FinderListener l) {
        this.listenerRef = new WeakReference<>(l);
        return this;
    }

    private class DirectoryScanTask implements Runnable{
        private File dir;

        public DirectoryScanTask(File dir){
            this.dir = dir;
        }

        @Override
        public void run() {
            if(dir.isDirectory()){
                // The excluded folders are skipped at any depth, not only under a search root.
                final List<String> excludedDirs = getExcludedDirs();
                for (File f : org.apache.commons.io.FileUtils.listFiles(dir, FileFileFilter.FILE, FileFilterUtils.and(DirectoryFileFilter.INSTANCE,
                        FileFilterUtils.asFileFilter(d -> !excludedDirs.contains(d.getAbsolutePath()))))) {
                    new FileCheckTask(f).run();
                }
            }
        }
    }

    private class FileCheckTask implements Runnable{
        private File file;

        public FileCheckTask(File file){
            this.file = file;
        }

        @Override
        public void run() {
            // Exceptions from accept are logged and the file is skipped, so one bad file does not
            // end the scan.
            if(file.isFile()) {
                try {
                    if(accept(file)){
                        foundFiles.add(file);

                        FinderListener listener = listenerRef.get();
                        if(listener != null){
                            // size() is read when the callback runs on the main thread, so the
                            // count may already include files found after this one.
                            AsyncRunner.runOnMainThread(() -> listener.onFileFound(file, foundFiles.size()));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    public static interface FinderListener{
        void onFileFound(File file, int count);

        void onSearchFinished(List<File> files);
    }

}
