package me.nereo.multi_image_selector.b;

import java.io.Serializable;

/**
 * Further details a caller attaches to an {@link ImageBean}.
 */
public class ExtraInfo implements Serializable {
}
