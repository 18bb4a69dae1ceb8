/*
 * A doubly linked cache node holding one named Image between its prev and next neighbours.
 */
package dorladex.dorladex;

import java.awt.Image;

/**
 * One entry of the PictureManager's image cache, linked in least-recently-used order.
 */
class ImageWrapper
{
	ImageWrapper prev;
	ImageWrapper next;
	Image img;
	String name;
}
