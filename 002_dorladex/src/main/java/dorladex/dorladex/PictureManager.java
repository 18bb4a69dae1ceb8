package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * PictureManager
 */

public final class PictureManager {

    private final static int MAX_IMAGES = 51;

    private ImageWrapper[] list;

    private ImageWrapper lru;

    private ImageWrapper mru;

    private int numImages;

    private Canvas dummyCanvas;

    private MediaTracker tracker;

    private Hashtable images;

    private String baseImagePath;

    public PictureManager(String base) {
	PM_init(base);
    }

    private void PM_init(String base) {
	int i;
	//Cut off dorladex.html, if appropriate
	if ((i = base.indexOf("dorladex.html")) >= 0) {
		baseImagePath = base.substring(0, i);
	} else {
		baseImagePath = base;
	}
	Debug.report("IMAGE", 9, "baseImagePath: " + baseImagePath);
	images = new Hashtable(MAX_IMAGES);
	numImages = 0;
	// All nodes are allocated up front and reused. Eviction recycles nodes rather than allocating
	// new ones.
	list = new ImageWrapper[MAX_IMAGES];
	for (i = 0; i < MAX_IMAGES; i++)
	    list[i] = new ImageWrapper();
	mru = null;
	lru = null;
	dummyCanvas = new Canvas();
	tracker = new MediaTracker(dummyCanvas);
    }

    /**
     * Gets an image from a the provided subdirectory with the name 'name'.gif
     */
    public synchronized Image getImage(String subdir, String name)
            throws NoSuchImageException {
        String imName;

        // Check to see if we've got this in our collection already
        imName = createSubdirName(subdir, name);
        // Cache key and resource path differ. Subdir "dorladex" with name "Logo" gives key
        // "dorladex/Logo" and resource "dorladex/dorladex/images/Logo.gif". A null subdir gives key
        // "Logo" and resource "dorladex/images/Logo.gif".
        String halfName = subdir == null ?
            new StringBuffer().append("dorladex/images/")
                .append(name).append(".gif").toString() :
            new StringBuffer().append("dorladex/").append(subdir)
                .append("/images/").append(name).append(".gif")
                .toString();

        Image im = _getImage(imName);
        if (im != null)
            return im;

        // Doesn't exist, need to load it
        Debug.report("IMAGE", 7, imName);

        // The buffer is sized from available() and then filled. Any failure here, including a
        // resource that cannot be found, is reported as NoSuchImageException.
        try {
            DataInputStream dis = new DataInputStream(
                ClassLoader.getSystemResourceAsStream(halfName));
            byte[] data = new byte[dis.available()];
            dis.readFully(data);
            im = Toolkit.getDefaultToolkit().createImage(data);
            dis.close();
        } catch (Exception e) {
            Debug
                .report("IMAGE", 1,
                    "PictureManager.getImage failed when trying to get "
                        + imName);
            Debug.printStackTrace(e);
            throw (new NoSuchImageException(imName));
        }

        // Load the image
        tracker.addImage(im, 0); 
        // An interrupt is only logged. The error check still runs and the image is cached as it
        // stands.
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            Debug.report("IMAGE", 2, e.toString());
        }

        // The tracker holds only the image being loaded, so isErrorAny is about this one.
        boolean failed = tracker.isErrorAny();
        tracker.removeImage(im);
        if (failed) {
            Debug.report("IMAGE", 0, "getImage(" + imName + ") " + "failed.");
            throw (new NoSuchImageException(imName));
        }

        // Cache the image
        _putImage(imName, im);
        return im;
    }

    public synchronized Image getClassPathImage(String imName)
    throws NoSuchImageException {
        // Check to see if we've got this in our collection already

        Image im = _getImage(imName);
        if (im != null)
            return im;

        // Doesn't exist, need to load it
        Debug.report("IMAGE", 7, imName);

        // Same load path as getImage, but imName is both the cache key and the class-path resource
        // name.
        try {
            DataInputStream dis = new DataInputStream(
                ClassLoader.getSystemResourceAsStream(imName));
            byte[] data = new byte[dis.available()];
            dis.readFully(data);
            im = Toolkit.getDefaultToolkit().createImage(data);
            dis.close();
        } catch (Exception e) {
            Debug
            .report("IMAGE", 1,
                "PictureManager.getImage failed when trying to get "
                    + imName);
            Debug.printStackTrace(e);
            throw (new NoSuchImageException(imName));
        }

        // Load the image
        tracker.addImage(im, 0); 
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            Debug.report("IMAGE", 2, e.toString());
        }

        boolean failed = tracker.isErrorAny();
        tracker.removeImage(im);
        if (failed) {
            Debug.report("IMAGE", 0, "getImage(" + imName + ") " + "failed.");
            throw (new NoSuchImageException(imName));
        }

        // Cache the image
        _putImage(imName, im);
        return im;
    }
    public synchronized Image getFilterImage(String subdir, String name,
        ImageFilter filt, String fname) throws NoSuchImageException {
        Image rv = null;
        // After an OutOfMemoryError, a collection is requested and the build is retried once. A
        // second failure propagates.
        try {
            rv = _getFilterImage(subdir, name, filt, fname);
        } catch (OutOfMemoryError oem) {
            /* Take action to recover from low memory situation */
            System.gc();

            rv = _getFilterImage(subdir, name, filt, fname);
        }
        return rv;
    }

    /**
     * Gets a filtered image from a the provided subdirectory. Loads the image
     * with name 'fname' and then if it is not in our hashtable of images calls
     * the provided filter on the Image named 'name'.gif and saves the
     * FilteredImageSource Image in the cache as 'fname'.
     */
    private synchronized Image _getFilterImage(String subdir, String name,
            ImageFilter filt, String fname) throws NoSuchImageException {
        String imName;
        imName = createSubdirName(subdir, fname);

        // Try and load the filtered image
        Image res = _getImage(imName);
        // The filtered image is cached under fname, separate from its source. Building one also
        // loads and caches the unfiltered image, so each filtered image uses two cache slots.
        if (res == null) {
            // Not found, so we get the image corresponding to the full size
            // image and create a filtered version of that one
            Image image = getImage(subdir, name);
            ImageProducer producer = new FilteredImageSource(image.getSource(),
                filt);
            res = dummyCanvas.createImage(producer);
            _putImage(imName, res);
        }
        return res;
    }

    /**
     * With the fixed "dorladex" subdir, names resolve under "dorladex/dorladex/images/".
     */
    public synchronized Image getImage(String name) throws NoSuchImageException {
        return getImage("dorladex", name);
    }

    public synchronized Image getFilterImage(String name, ImageFilter filt,
            String fname) throws NoSuchImageException {
        return getFilterImage("dorladex", name, filt, fname);
    }

    public synchronized void putImage(String name, Image image) {
        _putImage(name, image);
    }

    public synchronized void putImage(String subdir, String name, Image image) {
        String imName = createSubdirName(subdir, name);
        _putImage(imName, image);
    }

    private String createSubdirName(String subdir, String name) {
        return subdir == null ? name : (new StringBuffer())
                .append(subdir).append("/").append(name).toString();
    }

    /**
     * A hit moves the node to the front. A node whose prev is null is already mru and is returned
     * unchanged.
     */
    private synchronized Image _getImage(String name) {
        // Check to see if we've got this in our collection already
        ImageWrapper iw = (ImageWrapper) images.get(name);

        if (iw == null) {
            Debug.report("IMAGE", 9, "Image " + name + " not found in "
                    + "cache.");
            return null;
        } else if (iw.prev == null)
            return iw.img;

        // Remove the node
        iw.prev.next = iw.next;
        // Check the 'next' pointer
        if (iw.next != null)
            iw.next.prev = iw.prev;
        else // A little trickier if this is the oldie
            lru = lru.prev;
        // Fix up this node
        iw.prev = null;
        iw.next = mru;
        // Put the node at front of list
        mru.prev = iw;
        mru = iw;
        // Return the image
        Debug.report("IMAGE", 9, "Image " + name + " gotten from cache.");
        return iw.img;
    }

    /**
     * Cache invariant: nodes form a doubly linked list from mru (prev null) to lru (next null).
     * images maps each name to its node, and each node keeps its name so eviction can remove the
     * key.
     */
    public synchronized void _putImage( String name, Image image) {
        /*
         * Add image to cache:
         * 
         * If the array is full, replace the oldest. In this case, bump from the
         * back and make it the new mru.
         * 
         * Else, 1. stick the image in the next array slot 2. maintain lru 3.
         * make it the new mru
         */
        if (numImages == MAX_IMAGES) {
            // Full cache: the lru node is reused for the new image and moved to the front. Its
            // prev becomes the new lru. This relies on MAX_IMAGES being above 1.
            Debug.report("IMAGE", 8, "Image " + lru.name + " bumped.");
            images.remove(lru.name);
            lru.name = name;
            lru.img = image;
            lru.next = mru;
            mru.prev = lru;
            mru = lru;
            lru = lru.prev;
            mru.prev = null;
            lru.next = null;
        } else {
            // Not full: the next unused preallocated node from list becomes the new head.
            if (mru != null) {
                mru.prev = list[numImages];
                list[numImages].next = mru;
            }
            mru = list[numImages];
            mru.name = name;
            mru.img = image;
            mru.prev = null;
            ++numImages;

            // The first image is both ends of the list.
            if (numImages == 1) {
                lru = mru;
                mru.next = null;
            }
        }
        Debug.report("IMAGE", 9, "Image " + name + " cached.");
        Debug.report("IMAGE", 8, "Number cached images = " + numImages);
        images.put(name, mru);
    }
}
