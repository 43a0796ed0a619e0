/*
 * Describes a photo-attachment field: a tick box that also carries the minimum and maximum number
 * of images. The position, type, page and mandatory flag are kept by the parent descriptor.
 */
package com.dalnenex.router.milador.mad;

public class AttachPhotoTickBoxDescriptor extends TickBoxDescriptor {

    private int minImageCount;
    private int maxImageCount;

    public AttachPhotoTickBoxDescriptor(String fieldName, float left, float top,
                                        float right, float bottom, String fieldType, int minImageCount, int maxImageCount, int pageNo,
                                        boolean mandatory) {
        super(fieldName, left, top, right, bottom, fieldType, pageNo, mandatory);

        this.minImageCount = minImageCount;
        this.maxImageCount = maxImageCount;
    }

    /**
     * Use this constructor to create an attach photos field with zero coordinates, using the default field details.
     */
    public AttachPhotoTickBoxDescriptor(String fieldName, String fieldType, int minImageCount, int maxImageCount, int pageNo,
                                        boolean mandatory) {
        // Passes 0 for every edge, so the field has no area on the page.
        // FormDescriptor.setMinAttach uses this constructor with a maximum of 5.
        super(fieldName, 0.0f, 0.0f, 0.0f, 0.0f, fieldType, pageNo, mandatory);

        this.minImageCount = minImageCount;
        this.maxImageCount = maxImageCount;
    }

    public int getMinImageCount() {
        return minImageCount;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }
}
