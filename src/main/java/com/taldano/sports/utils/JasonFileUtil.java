/*
 * Caches JsonValue objects as UTF-8 text files in a per-user folder under the app's external cache
 * directory, or the internal one when no external directory is available. The static map mJasonMap
 * holds, for each known type, a capacity and the absolute paths of files already indexed. A lazily
 * created singleton scans the folder once when it is created: it indexes files named for a known
 * type and deletes the rest. The static synchronized methods then save, read and delete through
 * that instance, all serialized on the class lock. File names take the form
 * "<userId>_<type>_[<key>_].txt" and are matched by name prefix. Errors are printed and swallowed,
 * so a failed read returns null and a failed write changes nothing visible to the caller.
 */
package com.taldano.sports.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.mobile.android.json.JsonParser;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JasonFileUtil {
    /**
     * Created by getInstance on the first static call and kept afterward, so its index reflects
     * the scan made at that time plus later changes made through this class.
     */
    private static JasonFileUtil mInstance=null;
    
    /**
     * These names are the keys of mJasonMap and the middle part of every cache file name. A
     * directory or file named for any other type is deleted during the scan.
     */
    public static class JASONCACHETYPE {
        public static String MY_FAVERATE_FUND="MyFaverateFund";
        public static String MY_OWN_FUND="MyOwnFund";
        public static String MY_SEARCH_HISTORY="MySearchHistory";
    }
    
  /**
   * Every type is registered with capacity 1, so getParentDir never adds a subdirectory, and all
   * files sit directly in the per-user root folder.
   */
  static  public Map<String,JasonItemInfo> mJasonMap=new HashMap<String, JasonFileUtil.JasonItemInfo>();
  
  /**
   * Also passed to String.split in initialize. "_" has no special meaning as a regular expression,
   * so it splits on the literal character.
   */
  private String         mFileNameSeprator="_";
  
  static{
      mJasonMap.put(JASONCACHETYPE.MY_FAVERATE_FUND, new  JasonItemInfo(1));
      mJasonMap.put(JASONCACHETYPE.MY_OWN_FUND, new  JasonItemInfo(1));
      mJasonMap.put(JASONCACHETYPE.MY_SEARCH_HISTORY, new  JasonItemInfo(1));
  }
  
  /**
   * Holding the class lock while creating the instance means initialize runs once and finishes
   * before any caller gets the instance.
   */
  private static synchronized JasonFileUtil getInstance(){
      if(mInstance==null){
          mInstance=new JasonFileUtil();
          if(mInstance!=null){
              mInstance.initialize();
          }
      }
      return mInstance;
  }
  
  /**
   * mPathList holds the absolute paths of this type's files that exist on disk, as seen by this
   * class.
   */
  static class JasonItemInfo extends BaseJasonItemInfo{
      ArrayList<String> mPathList=new ArrayList<String>();
      public JasonItemInfo(int i) {
         super(i);
      }
  }
  
  static class BaseJasonItemInfo{
      /**
       * The number of files allowed for the type, checked by createFile and by the subdirectory
       * scan.
       */
      int capacity;
      public BaseJasonItemInfo(int i) {
          capacity=i;
      }
  }
  /**
   * Only the top level of the root folder is read, plus one level inside subdirectories named for
   * a known type. A subdirectory with an unknown name has its files deleted and is then removed.
   */
  private void initialize(){
      Log.d("changxin", "JasonFileUtil::initialize-----start");
      String rootPath=getJasonCacheRootDir();
      if(rootPath!=null){
          File  rootFile=new File(rootPath);
          if(rootFile!=null && rootFile.exists() && rootFile.isDirectory()){
              File childFiles[]=null;
              try{
              // listFiles returns null when the path cannot be listed. In that case childFiles
              // stays null and nothing is scanned.
              childFiles=rootFile.listFiles();
              }catch(OutOfMemoryError error){
                  error.printStackTrace();
              }catch(Exception e){
                  e.printStackTrace();
              }
              if(childFiles!=null && childFiles.length!=0){
                  for (File file : childFiles) {
                      if(file!=null && file.exists()){
                          String strFileName=file.getName();
                          if(strFileName!=null){
                              if(file.isDirectory()){//处理子目录
                                  JasonItemInfo itemInfo=mJasonMap.get(strFileName);
                                  // A null key gives the prefix "<userId>_<type>_", which every
                                  // file of the type has, whatever its key.
                                  String strPrixName=getFileNamePrefix(strFileName, null);
                                  File[] jasonFiles=null;
                                  try {
                                      jasonFiles=file.listFiles();
                                  } catch (OutOfMemoryError e) {                                    
                                      e.printStackTrace();
                                  }catch(Exception e){
                                      e.printStackTrace();
                                 }
                                  
                                  if(jasonFiles!=null){
                                      if(itemInfo!=null){//处理  有效的数据 子文件
                                          if(itemInfo.mPathList==null){
                                              itemInfo.mPathList=new ArrayList<String>();
                                          }
                                          for (File file2 : jasonFiles) {
                                              if(file2!=null && file2.exists() && file2.getName()!=null){
                                                  String filename=file2.getName();
                                                  if(filename.startsWith(strPrixName)){
                                                      itemInfo.mPathList.add(file2.getAbsolutePath());
                                                  }else{
                                                      file2.delete();
                                                  }
                                              }
                                          }
                                         int pathSize=itemInfo.mPathList.size();
                                         // When a type's subdirectory holds more matching files
                                         // than its capacity, indexed files are deleted and
                                         // dropped from the list. The loop stops at the first path
                                         // that is missing or cannot be deleted.
                                         if(jasonFiles!=null && pathSize>itemInfo.capacity){
                                             for(int j=0;j<itemInfo.mPathList.size();j++){
                                                 File file2=new File(itemInfo.mPathList.get(j));
                                                 if(file2==null || !file2.exists() || !file2.delete()){
                                                     break;
                                                 }
                                                 pathSize--;
                                                 itemInfo.mPathList.remove(j);
                                             }
                                         }
                                         mJasonMap.put(strFileName, itemInfo);
                                      }
                                      else{//处理  无效的数据   子文件
                                          for (File file2 : jasonFiles) {
                                              if(file2!=null && file2.exists())
                                                  file2.delete();
                                          }
                                          if (file!=null && file.exists()){
                                              file.delete();
                                          }
                                      }
                                  }
                              }
                             else{//处理  根目录文件
                              try{
                              // For example, with user 42, "42_MyOwnFund_abc_.txt" splits into
                              // ["42", "MyOwnFund", "abc", ".txt"]. The second part selects the
                              // type, and the file is kept because it starts with "42_MyOwnFund_".
                              // A name with no "_" gives fewer than two parts and is deleted.
                              String[] strTemp=strFileName.split(mFileNameSeprator);
                              if(strTemp!=null && strTemp.length>=2){
                                  String subfileName=strTemp[1];
                                  JasonItemInfo itemInfo=mJasonMap.get(subfileName);
                                  if(itemInfo!=null){//处理  有效的数据 文件
                                      String strPrixName=getFileNamePrefix(subfileName, null);
                                      if(strPrixName!=null){
                                          if(strFileName.startsWith(strPrixName)){
                                              if(itemInfo.mPathList==null){
                                                  itemInfo.mPathList=new ArrayList<String>();
                                              }
                                              itemInfo.mPathList.add(file.getAbsolutePath());
                                              mJasonMap.put(subfileName, itemInfo);
                                          }else{
                                              if(file!=null && file.exists()){
                                                  file.delete();
                                              }
                                          }
                                      }
                                  }
                                  else {//处理  无效的数据 文件
                                      if(file!=null && file.exists()){
                                          file.delete();
                                      }
                                  }
                              }else{//处理  无效的数据 文件
                                  if(file!=null && file.exists()){
                                      file.delete();
                                   }
                                  }
                              }catch(Exception e){
                                  e.printStackTrace();
                              }}
                          }
                      }
                  }
                  Log.d("changxin", "JasonFileUtil::initialize------end");
              }
          }
      }
  }
  
  
  /**
   * The result is the cache directory path, then "JasonFileCache", then the current user id, for
   * example "<cacheDir>/JasonFileCache/42". It is null only when both the external and internal
   * cache directories are null. The user id is read on each call.
   */
  private String getJasonCacheRootDir(){
      Context context=AppInfo.getAppContext();
      File cacheFile=null;
       if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
       {
           // getExternalCacheDir can still return null while storage is mounted. The check below
           // then falls back to the internal cache directory.
           cacheFile=context.getExternalCacheDir();
       }
       File internalFile=context.getCacheDir();
      
       if(cacheFile==null){
           if(internalFile==null){
               return null;
           }
           else{
               cacheFile=internalFile;
           }
       }
       return cacheFile+File.separator+"JasonFileCache"+File.separator+UserInfo.getInstance().getCurrentUserId();
  }
  
  /**
   * Types with capacity above 1 would get their own subdirectory named after the type. Every
   * registered type and any unknown type resolves to the root folder itself.
   */
  private String getParentDir(String strFileName){
      String pDir=getJasonCacheRootDir();
      if(pDir==null){
          return null;
      }
      JasonItemInfo itemType=mJasonMap.get(strFileName);
      if(itemType!=null && itemType.capacity>1){
          pDir=pDir+File.separator+strFileName;
      }
      return pDir;
  }
  
  /**
   * A null or empty key gives "<userId>_<type>_", e.g. "42_MyOwnFund_". Otherwise it gives
   * "<userId>_<type>_<key>_", e.g. "42_MyOwnFund_abc_".
   */
  private String getFileNamePrefix(String strFileName,String mSecondKey){
      String uerId=UserInfo.getInstance().getCurrentUserId();
      String strNamePrefix=null;
      if(mSecondKey==null || TextUtils.isEmpty(mSecondKey)){
          strNamePrefix=uerId+mFileNameSeprator+strFileName+mFileNameSeprator;
      }
      else {
           strNamePrefix=uerId+mFileNameSeprator+strFileName+mFileNameSeprator+mSecondKey+mFileNameSeprator;
      }
      return strNamePrefix;
  }
  
  /**
   * For example, type MyOwnFund with key "abc" for user 42 gives "<root>/42_MyOwnFund_abc_.txt",
   * and an empty key gives "<root>/42_MyOwnFund_.txt".
   */
  private String getFilePathByType(String strFileName,String mSecondKey){
      String strDir=getParentDir(strFileName);
      if(strDir==null){
          return null;
      }
      String strNamePrefix=getFileNamePrefix(strFileName, mSecondKey);
      String fileName=strNamePrefix+".txt";
      return strDir+File.separator+fileName;
  }
  
  /**
   * Returns the first indexed path whose file name starts with the prefix, or null. An empty key
   * therefore matches the first file of the type whatever its key.
   */
  private String isFileExist(String type,String mSecondKey){
      String retPath=null;
      JasonItemInfo itemType=mJasonMap.get(type);
      String strNamePrefix=getFileNamePrefix(type, mSecondKey);
      if(itemType!=null && itemType.mPathList!=null ){
          for(int i=0;i<itemType.mPathList.size();i++){
            // Only the file name is compared, not the whole path. The trailing separator keeps key
            // "ab" (prefix "42_T_ab_") from matching "42_T_abc_.txt".
            if( new File(itemType.mPathList.get(i)).getName().startsWith(strNamePrefix)){
               String absolutePath=itemType.mPathList.get(i);
               retPath=absolutePath;
               break;
            }
          }
      }
      return retPath;
  }
  
  /**
   * Makes room for a new file by deleting indexed files that share its prefix, then creates the
   * empty file and indexes it. With an empty key the prefix is "<userId>_<type>_", so saving
   * without a key removes the type's keyed files as well.
   */
  private boolean createFile(String type, String fileName,String filePath){
      boolean isCreated=false;
      if(TextUtils.isEmpty(filePath)){
          return false;
      }
      String parPath=getParentDir(type);
      if(parPath==null){
          return false;
      }
     File pFile=new File(parPath);
     if(!pFile.exists()){
         pFile.mkdirs();
     }
      
      JasonItemInfo itemInfo=mJasonMap.get(type);
      String strNamePrefix=getFileNamePrefix(type, fileName);
      //处理同名的
      for(int i=0;i<itemInfo.mPathList.size();i++){
          String path=itemInfo.mPathList.get(i);
          File delFile=new File(path);
          // A file that cannot be deleted stays in the index and on disk.
          if(delFile!=null && delFile.getName().startsWith(strNamePrefix)){
              if(delFile.exists() && delFile.delete()){
                  itemInfo.mPathList.remove(path);
                  // Stepping the index back after a removal keeps the next path, which has shifted
                  // into slot i, from being skipped.
                  i--;
              }
          }
      }
     int infoSize= itemInfo.mPathList.size();
     if(itemInfo!=null && itemInfo.mPathList!=null){
         // When the count is still at or above capacity, the same prefix match is tried again. It
         // stops as soon as the count drops below capacity.
         if(infoSize>=itemInfo.capacity){
             for(int i=0;i<itemInfo.mPathList.size();i++){
                 if(infoSize<itemInfo.capacity){
                     break;
                 }
                 String path=itemInfo.mPathList.get(i);
                 File delFile=new File(path);
                 if(delFile!=null && delFile.getName().startsWith(strNamePrefix)){
                     if(delFile.exists() && delFile.delete()){
                         itemInfo.mPathList.remove(path);
                         infoSize--;
                         i--;
                     }
                 }
             }
         }
     }
    
     File file=new File(filePath);
     try {
         // createNewFile returns false if the file already exists, for example when an old file
         // with this name could not be deleted. The path is then not added a second time, and
         // saveJason still writes into the existing file.
         isCreated=file.createNewFile();
     } catch (IOException e) {
        e.printStackTrace();
    }
    if(isCreated){
        itemInfo.mPathList.add(filePath);
    }
    mJasonMap.put(type, itemInfo);
    return isCreated;
}
  /**
   * With an empty key the prefix is "<userId>_<type>_", so every indexed file of that type is
   * removed. Failures are only logged.
   */
  public synchronized static void deleteCache(String type, String secondKey){
      try{
          // The first call through any static method creates the instance and runs the disk scan.
          JasonFileUtil mJFU=JasonFileUtil.getInstance();
          if(mJFU!=null){
              mJFU.deleteFiles(type, secondKey);
          }
      }catch(NullPointerException  e){
          e.printStackTrace();
      }catch(Exception e){
          e.printStackTrace();
      }
  }
  
  /**
   * Nothing happens unless the parent folder exists. Paths leave the index only when the file is
   * actually deleted, so a file that fails to delete stays indexed.
   */
  private void deleteFiles(String type, String secondKey){
      String parPath=getParentDir(type);
      if(parPath!=null){
          File pFile=new File(parPath);
          if(pFile!=null && pFile.exists() && pFile.isDirectory()){
              JasonItemInfo itemInfo=mJasonMap.get(type);
              String strNamePrefix=getFileNamePrefix(type, secondKey);
              if(itemInfo!=null && itemInfo.mPathList!=null){
                  Iterator<String> pathIterator=itemInfo.mPathList.iterator();
                  while(pathIterator.hasNext()){
                      String  path=pathIterator.next();
                      if(new File(path).getName().startsWith(strNamePrefix)){
                          File file=new File(path);
                          if(file!=null && file.exists() && file.delete()){
                              // Removing through the iterator lets the list shrink during the loop
                              // without a ConcurrentModificationException.
                              pathIterator.remove();
                          }
                      }
                  }
              }
              mJasonMap.put(type, itemInfo);
          }
      }
  }
  
  
  /**
   * Uses an empty key, so the file is "<userId>_<type>_.txt", and createFile first deletes every
   * indexed file of the type.
   */
  public static synchronized void  saveJasonIntoCache(String strFileName,JsonValue jasonValue){
      saveJasonIntoCache(strFileName,"", jasonValue);
  }
 /**
  * Order matters: the target path is computed, createFile clears same-prefix files and indexes the
  * new one, and then the value is written. An empty type, a null value or a null root folder
  * returns before any disk change.
  */
 public synchronized void saveJason(String type, String secondKey,JsonValue jasonValue){
     Log.d("changxin", "saveJasonIntoCache begin");
     if(TextUtils.isEmpty(type)){
         return;
     }
        if( jasonValue==null){
           return;
         }
        String filePath=getFilePathByType(type, secondKey);
        if(filePath==null){
            return;
        }
        createFile(type, secondKey,filePath);
        File file=new File(filePath);
        if(file!=null && file.exists()){    
          try {
              // Opening a FileOutputStream without append truncates the file, so any older content
              // is replaced.
              FileOutputStream fo=new FileOutputStream(file);
              if(fo!=null){
                  try{
                  String strJasonValue=jasonValue.toJsonString();
                  if(strJasonValue!=null){
                      // Written as UTF-8, the same charset that getJasonValue uses to decode.
                      fo.write(strJasonValue.getBytes("UTF-8"));
                  }
                  }catch(IOException e){
                      e.printStackTrace();
                  }catch(OutOfMemoryError e){
                      e.printStackTrace();
                 }catch(Exception e){
                     e.printStackTrace();
                 }
                  finally {
                      try {
                          // Runs in finally, so the stream is closed even when encoding or writing
                          // throws.
                          fo.close();
                      } catch (IOException e) {
                        e.printStackTrace();
                      }
                  }
              }
              
          } catch (FileNotFoundException e) {
              e.printStackTrace();
          }
      }
        Log.d("changxin", "saveJasonIntoCache end");
 }
     
 /**
  * Reads the first indexed file whose name matches the type and key. The whole file is read into a
  * buffer sized from its length, decoded as UTF-8 and parsed. It returns null when no file
  * matches, the file is gone, or reading or parsing fails.
  */
 public synchronized JsonValue getJasonValue(String type, String secondKey){
     JsonValue jasonValue=null;
     Log.d("changxin", "getJasonValueFromCache begin");
     if(TextUtils.isEmpty(type)){
         return null;
     }
     String oldPath=isFileExist(type, secondKey);
     if(oldPath!=null){
        File file=new File(oldPath);
        if(file!=null && file.exists()){
            long fileSize=file.length();
            try {
                FileInputStream io=new FileInputStream(file);
                if(io!=null){
                   // The long length is cast to int, so the buffer size equals the file size only
                   // for files under 2 GiB.
                   byte[] buffer=new byte[(int) fileSize];
                   if(buffer!=null){
                       try{
                   io.read(buffer);
                       }catch(IOException e){
                           e.printStackTrace();
                       }
                   try{
                   String strValue=new String(buffer,"UTF-8");
                  if(strValue!=null){
                       jasonValue=JsonParser.parse(strValue);
                   }
                   }catch(UnsupportedEncodingException e){
                       e.printStackTrace();
                   }
                   catch(NullPointerException e)
                   {
                       e.printStackTrace();
                   }catch(OutOfMemoryError e)
                   {
                       e.printStackTrace();
                   }
                   catch(Exception e)
                   {
                       e.printStackTrace();
                   }
                   }
                   try {
                    io.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }  
                }
            } catch (FileNotFoundException e) {
               e.printStackTrace();
            }   
        }
     }
     Log.d("changxin", "getJasonValueFromCache end");
     return jasonValue;
 }
      ////////////////////////////////////////  op  for client   //////////////
     public synchronized static JsonValue  getJasonValueFromCache(String strFileName){
         // With the empty key any indexed file of the type can match, not only the one saved
         // without a key.
         return  getJasonValueFromCache(strFileName, "");
     }
     /**
      * The outer class lock is held while getJasonValue runs, so reads never overlap saves or
      * deletes made through the static methods. OutOfMemoryError is caught as well, and every
      * failure returns null.
      */
     public synchronized static JsonValue getJasonValueFromCache(String strFileName, String secondKey) {
         JsonValue jsonValue=null;
         try{
             JasonFileUtil mJFU=JasonFileUtil.getInstance(); 
             if(mJFU!=null){
                 jsonValue=mJFU.getJasonValue(strFileName, secondKey);
             }
         }catch(NullPointerException  e){
             e.printStackTrace();
         }catch(Exception e){
             e.printStackTrace();
         } catch (OutOfMemoryError e) {
             e.printStackTrace();
         }
            return  jsonValue;
    }  
     /**
      * Exceptions from creating the instance or saving are printed and swallowed, so callers get
      * no sign that a write failed.
      */
     public synchronized static void  saveJasonIntoCache(String strFileName,String secondKey,JsonValue jasonValue){
           try{
               JasonFileUtil mJFU=JasonFileUtil.getInstance();
               if( mJFU!=null){
                   mJFU.saveJason(strFileName, secondKey ,jasonValue);
               }
           }catch(NullPointerException  e){
               e.printStackTrace();
           }catch(Exception e){
               e.printStackTrace();
           }
      }
}
