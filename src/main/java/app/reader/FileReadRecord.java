/*
 * A plain record of where a file was last read: identifying fields plus paragraph and character
 * indexes. toString prints every field and quotes the two indexes as well.
 */
package app.reader;

public class FileReadRecord {

  public String fileHashName;
  public int id;
  public String fileName;
  public String filePath;
  public int paragraphIndex;
  public int chartIndex;

  @Override
  public String toString() {
    return "FileReadRecordBean{" +
      "fileHashName='" + fileHashName + '\'' +
      ", id=" + id +
      ", fileName='" + fileName + '\'' +
      ", filePath='" + filePath + '\'' +
      ", paragraphIndex='" + paragraphIndex + '\'' +
      ", chartIndex='" + chartIndex + '\'' +
      '}';
  }
}
