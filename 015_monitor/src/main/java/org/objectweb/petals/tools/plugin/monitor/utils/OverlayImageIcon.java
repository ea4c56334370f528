/*
 * Composes a JFace image descriptor whose canvas is the base image's size. It first draws the base
 * image, then draws an overlay image in one of four corners. The second constructor leaves
 * location at 0, which matches no corner constant, so it takes the default branch: the overlay
 * goes at bottom right and a tag image at top left. getImage and both getOverlay helpers call
 * createImage, which in turn calls getSize and drawCompositeImage. Each call returns a new SWT
 * Image.
 */
package org.objectweb.petals.tools.plugin.monitor.utils;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class OverlayImageIcon extends CompositeImageDescriptor {

    private Image baseImage;      // 1st layer image

     /**
     * Remarque: La taille des images doit etre strictement identique pour le
     * deuxieme layer. Sinon, il faudrait ajuster la position graphique dans la
     * methode drawCompositeImage.
     */
    private Image overlayImage;   // 2nd layer image

    private Image tagImage; // status image
    
    /**
     * Taken from the base image bounds. Every corner offset is computed against it.
     */
    private Point sizeOfImage;            // images size, all assumed to be the same

    private int location;                 // location to place overlay image

    public final static int TOP_LEFT = 1;

    public final static int TOP_RIGHT = 2;

    public final static int BOTTOM_LEFT = 3;

    public final static int BOTTOM_RIGHT = 4;

    public OverlayImageIcon(Image baseImage, Image overlayImage, int location) {
        this.baseImage = baseImage;
        this.overlayImage = overlayImage;
        this.sizeOfImage = new Point(baseImage.getBounds().width, baseImage.getBounds().height);
        this.location = location;
    }
    
    public OverlayImageIcon(Image baseImage, Image overlayImage, Image tagImage) {
        this.baseImage = baseImage;
        this.overlayImage = overlayImage;
        this.sizeOfImage = new Point(baseImage.getBounds().width, baseImage.getBounds().height);
        this.tagImage = tagImage;
    }
    
    @Override
    protected void drawCompositeImage(int width, int height) {
        // draw the base image
        drawImage(baseImage.getImageData(), 0, 0);
        
        // A null overlay is replaced by the base image. The field keeps that value for later
        // draws.
        if (overlayImage == null) {
        	overlayImage = baseImage;
        }
        
        ImageData imageData = overlayImage.getImageData();

        switch (location) {
            case TOP_LEFT:
                this.drawImage(imageData, 0, 0);
                break;

            case TOP_RIGHT:
                // For example, with a 16x16 base and an 8x8 overlay, x = 16 - 8 = 8 and y = 0.
                this.drawImage(imageData, sizeOfImage.x - imageData.width, 0);
                break;

            case BOTTOM_LEFT:
                this.drawImage(imageData, 0, sizeOfImage.y - imageData.height);
                break;

            case BOTTOM_RIGHT:
                this.drawImage(imageData, sizeOfImage.x - imageData.width, sizeOfImage.y
                                - imageData.height);
                break;

            // Reached for location 0 from the tag constructor. tagImage must be non-null here.
            default:
                this.drawImage(imageData, sizeOfImage.x - imageData.width, sizeOfImage.y
                                - imageData.height);
                // draw the tag
                imageData = tagImage.getImageData();
                this.drawImage(imageData, 0, 0);
        }
    }

    @Override
    protected Point getSize() {
        return this.sizeOfImage;
    }
    
    public Image getImage() {
    	return this.createImage();
    }
    
    public static final Image getOverlay(Image baseImage, Image overlayImage) {
    	// The two-image helper always places the overlay at bottom right.
    	return new OverlayImageIcon(baseImage, overlayImage, BOTTOM_RIGHT).createImage();
    }
    
    public static final Image getOverlay(Image baseImage, Image overlayImage, Image tagImage) {
    	return new OverlayImageIcon(baseImage, overlayImage, tagImage).createImage();
    }

}
