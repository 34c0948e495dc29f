package ca.galtevia.rapidrecon.vehicleappraisal.Utils;

import android.graphics.Bitmap;

/**
 * BitmapResize:<br>
 * Resizes Bitmap images while maintaining aspect ratio<br>
 */
public class BitmapResize {

    protected Bitmap imageToResize;
    protected Bitmap imageResized;

    private int width;
    private int height;

    public BitmapResize(Bitmap imageToResize){
        this.imageToResize =  imageToResize;

        // Images within 1024 on both sides are kept as the same instance rather than scaled.
        if(needResize()){
            processResize();
        }else{
            this.imageResized = this.imageToResize;
        }

    }

    /*
    *
    * Process if the long side of the image is over 1024 pixels
    *
    * */
    private void processResize(){
        width = imageToResize.getWidth();
        height = imageToResize.getHeight();

        // The longer side is scaled to 1024; a square image goes by height.
        if(width > height){
           resizeByWidth();
        }else{
            resizeByHeight();
        }
    }

    /*
    *
    * Resize Calculation by Height then create new image
    *
    * */
    private void resizeByHeight(){
        int maxSize = 1024;
        // For example, 3000x4000 gives a ratio of 0.75 and a result of 768x1024.
        float aspectRatio = width / (float) height;
        int newWidth = Math.round(maxSize * aspectRatio);
        int newHeight = maxSize;
        resize(newWidth, newHeight);
    }

    /*
    *
    * Resize Calculation by Width then create new image
    *
    * */
    private void resizeByWidth(){
        int maxSize = 1024;
        // For example, 4000x3000 gives a ratio of 0.75 and a result of 1024x768.
        float aspectRatio = height / (float) width;
        int newHeight = Math.round(maxSize * aspectRatio);
        int newWidth = maxSize;
        resize(newWidth, newHeight);
    }
    
    /*
    *
    * Boolean if resize needed
    *
    * */
    private boolean needResize(){
        return (imageToResize.getWidth() > 1024 || imageToResize.getHeight() > 1024);
    }

    /*
    *
    * Resizing with Bitmap Class
    *
    * */
    private void resize(int width, int height){
        // filter=false scales without bilinear filtering, which is faster but blockier.
        imageResized = Bitmap.createScaledBitmap(imageToResize, width, height, false);
    }

    public Bitmap getImageResized() {
        return imageResized;
    }
}
