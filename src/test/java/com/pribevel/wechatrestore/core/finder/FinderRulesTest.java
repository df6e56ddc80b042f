/*
 * Runs the file finders against files written under Robolectric's external storage directory.
 * ImageFinder decides by file content and VideoFinder by file name. WeChatImageFinder searches
 * only below tencent/MicroMsg, and VideoFinder's whole-storage search leaves out the backup
 * folders. setUp resets the phone and takes the storage root. write places files under that root.
 * search starts a finder, checks its per-file callbacks against its final list and returns sorted
 * paths relative to the root.
 */
package com.pribevel.wechatrestore.core.finder;

import android.os.Environment;

import com.pribevel.wechatrestore.TestSupport;
import com.pribevel.wechatrestore.core.data.StorageDirs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.ref.Reference;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinderRulesTest {

    /**
     * The content that ImageFinder must accept whatever the file is named.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10};

    private File root;

    @Before
    public void setUp() {
        TestSupport.phone();
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void imagesAreAcceptedByContentAndVideosByExtension() throws Exception {
        ImageFinder images = new ImageFinder();
        // A .dat name with image content is accepted, and so is a name without extension. A .jpg
        // holding text is rejected, and so is a file that does not exist.
        assertTrue(images.accept(write("a/photo.dat", JPEG)));
        assertTrue(images.accept(write("a/anim", "GIF89a".getBytes())));
        assertFalse(images.accept(write("a/fake.jpg", "hello".getBytes())));
        assertFalse(images.accept(new File(root, "a/missing.jpg")));

        VideoFinder videos = new VideoFinder();
        // The extension match ignores case ("MP4"), and only the part after the last dot counts
        // ("a.b.3gp").
        for (String name : new String[]{"clip.MP4", "a.b.3gp", "film.rmvb", "old.mpeg", "home.avi"}) {
            // These files do not exist, so VideoFinder judges the name alone.
            assertTrue(name, videos.accept(new File(name)));
        }
        // No dot, an empty extension, a last extension of jpg, or an audio extension are each
        // rejected.
        for (String name : new String[]{"mp4", "clip.", "clip.mp4.jpg", "song.mp3"}) {
            assertFalse(name, videos.accept(new File(name)));
        }
    }

    @Test
    public void weChatImageSearchKeepsTheFirstMediaFoldersOfEachBranch() throws Exception {
        String mm = "tencent/MicroMsg/";
        write(mm + "u1/image2/ab/cd/p1", JPEG);
        write(mm + "u1/video/v1.jpg", JPEG);
        write(mm + "u1/voice2/p2.jpg", JPEG);
        write(mm + "u1/sub/image/p3.jpg", JPEG);
        write(mm + "u2/cache/image/p4.jpg", JPEG);
        write(mm + "u2/cache/image/note.txt", "text".getBytes());
        write("DCIM/p5.jpg", JPEG);

        WeChatImageFinder finder = new WeChatImageFinder();
        // Expected: p1, found four folders down with no extension, plus v1.jpg and p4.jpg. Left
        // out are voice2, the nested sub/image, note.txt because its content is text, and DCIM
        // because it lies outside the WeChat folder.
        assertEquals(set(mm + "u1/image2/ab/cd/p1", mm + "u1/video/v1.jpg", mm + "u2/cache/image/p4.jpg"),
                search(finder, finder::runSearch));
    }

    @Test
    public void noWeChatFolderFindsNothing() throws Exception {
        write("DCIM/p5.jpg", JPEG);
        WeChatImageFinder finder = new WeChatImageFinder();
        assertEquals(set(), search(finder, finder::runSearch));
        // Without a WeChat folder, searchDirs stays empty.
        assertTrue(finder.searchDirs.isEmpty());
    }

    @Test
    public void wholeStorageSearchSkipsTheBackupFolders() throws Exception {
        write("DCIM/Camera/a.mp4", JPEG);
        write("tencent/MicroMsg/u1/video/b.mp4", JPEG);
        // Turns each absolute backup folder into a path relative to root by cutting root and its
        // separator, then puts a video inside it that must not be found.
        for (String dir : Arrays.asList(StorageDirs.getMiuiBackupDir(), StorageDirs.getHuaweiBackupDir(), StorageDirs.getAppBackupDir())) {
            write(dir.substring(root.getPath().length() + 1) + "/inner/c.mp4", JPEG);
        }
        VideoFinder finder = new VideoFinder();
        assertEquals(set("DCIM/Camera/a.mp4", "tencent/MicroMsg/u1/video/b.mp4"), search(finder, finder::runSearch));
        // A second search on the same finder reports only what is there now.
        new File(root, "DCIM/Camera/a.mp4").delete();
        assertEquals(set("tencent/MicroMsg/u1/video/b.mp4"), search(finder, finder::runSearch));
    }

    private File write(String path, byte[] bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), bytes).toFile();
    }

    private static Set<String> set(String... paths) {
        return new TreeSet<>(Arrays.asList(paths));
    }

    /**
     * Starts the search and answers the found files, relative to external storage, once it ends;
     * every file reported one by one must be in the final list.
     */
    private Set<String> search(FileFinder finder, Runnable start) {
        // done is a one-element array because the anonymous listener cannot assign a captured
        // local variable.
        Set<File> found = new HashSet<>();
        Set<String> result = new TreeSet<>();
        boolean[] done = {false};
        FileFinder.FinderListener listener = new FileFinder.FinderListener() {
            @Override
            public void onFileFound(File file, int count) {
                found.add(file);
            }

            @Override
            public void onSearchFinished(List<File> files) {
                // The final list must match the files reported one by one as a set, so a file
                // reported only in one place fails here.
                assertEquals(new HashSet<>(files), found);
                for (File f : files) {
                    // Cuts root plus its separator; with a root of, say, /storage, the path
                    // /storage/DCIM/p5.jpg becomes DCIM/p5.jpg.
                    result.add(f.getPath().substring(root.getPath().length() + 1));
                }
                done[0] = true;
            }
        };
        finder.setListener(listener);
        start.run();
        TestSupport.waitFor(() -> done[0]);
        // Keeps the listener strongly reachable until the wait has ended, so it cannot be
        // collected while the search is still running.
        Reference.reachabilityFence(listener);
        return result;
    }
}
