package ui.fragment;

/**
 * Receives the picture chosen from the album.
 */
public interface ImagePickCallback {
}
