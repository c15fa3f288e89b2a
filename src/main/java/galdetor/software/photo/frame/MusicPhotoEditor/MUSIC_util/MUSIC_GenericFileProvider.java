/*
 * Adds no behavior to FileProvider; it only gives the app its own provider class to declare.
 */
package galdetor.software.photo.frame.MusicPhotoEditor.MUSIC_util;

import androidx.core.content.FileProvider;

public class MUSIC_GenericFileProvider extends FileProvider {
}
