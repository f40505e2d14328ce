package com.norvinor.library.callback;

/**
 * Builds the local paths of a downloaded archive and its cover; both take the same parameter list.
 */
public interface CheatCodeCoder {
    String buildArchivePath(String romName, String marketPath, int archiveId);

    String buildCoverPath(String romName, String marketPath, int archiveId);
}
