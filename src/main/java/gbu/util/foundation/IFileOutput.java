/*
 * Contract for writing output into a given file; may throw anything.
 */
package gbu.util.foundation;

import java.io.File;

public interface IFileOutput {
    public void output(File out)throws Exception;
  }
