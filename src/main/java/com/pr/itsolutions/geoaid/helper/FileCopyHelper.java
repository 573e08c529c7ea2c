/*
 * Copies a file or a whole directory tree into the shared Downloads directory under the same name.
 * Directories are handled by recursion and files are streamed in 1 KB chunks. The first failure
 * stops the copy and returns false, and whatever was already copied stays in place.
 */
package com.pr.itsolutions.geoaid.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCopyHelper
{
    private static boolean copyRecursively(File from, File to)
    {
        if (!from.isDirectory())
        {
            try (
                InputStream fromStream = new FileInputStream(from);
                OutputStream toStream = new FileOutputStream(to)
            )
            {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fromStream.read(buffer)) > 0)
                {
                    toStream.write(buffer, 0, len);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }
        else
        {
            // An existing target directory is reused, and opening a FileOutputStream truncates any
            // file of the same name, so existing copies are overwritten.
            if (!to.exists() && !to.mkdirs()) return false;

            File[] children = from.listFiles();
            // listFiles returns null when the directory cannot be read; that case counts as an
            // empty directory and as success.
            if (children == null) return true;

            // Stops at the first child that fails, so later siblings are not copied.
            for (File f : children)
            {
                if (!FileCopyHelper.copyRecursively(f, new File(to, f.getName())))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean copyToDownloads(File dir)
    {
        File destRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A null Downloads root is reported as failure before any copying starts.
        if (destRoot == null) return false;

        return FileCopyHelper.copyRecursively(dir, new File(destRoot, dir.getName()));
    }
}
