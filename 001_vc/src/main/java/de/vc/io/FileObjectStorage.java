package de.vc.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;

/**
 * Stores serialized objects one after another in a file, each entry prefixed
 * by its length, and keeps an index of the entry positions.
 */
public class FileObjectStorage<T> {
	
	/**
	 * The index array grows by this many entries at a time, so 33 entries need an array of 64.
	 */
	private static final int idxBlockSize = 32;
	
	private File storageFile = null;
	
	private RandomAccessFile access = null;
		
	private boolean deleteOnFinalize = false;
	
	/** 
	 * Speichert die Indizes auf die einzelnen Einträge.
	 */
	private long[] index = new long[idxBlockSize];
	
	private int indexSize = 0;
	
	/**
	 * Creates a new FileObjectStorage with a temporary data file that is removed
	 * on finalize.
	 * @throws IOException
	 */
	public FileObjectStorage() throws IOException {
		// The temporary file already exists but is empty, so createIndex finds no entries.
		this(File.createTempFile("objStore", "dd"), true);
	}

	/**
	 * Creates a new FileObjectStorage within the given file. On re-use of an exisiting
	 * data storage the index is re-created.
	 * 
	 * @param storageFile 
	 */
	public FileObjectStorage(File storageFile) {
		this.storageFile = storageFile;
		// Walks the existing file from the start, so a reused file keeps its earlier entries.
		createIndex();
	}
	
	/**
	 * Creates or reuses existing data file.
	 * 
	 * @param storageFile
	 * @see #setDeleteOnFinalize(boolean)
	 */
	public FileObjectStorage(File storageFile, boolean deleteOnFinalize){
		this(storageFile);
		setDeleteOnFinalize(deleteOnFinalize);
	}
	
	/**
	 * Returns the data file.
	 * @return
	 */
	public File getStorageFile() {
		return storageFile;
	}
	
	public void setDeleteOnFinalize(boolean delete){
		this.deleteOnFinalize = delete;
	}
	
	/**
	 * Each entry is written at the current end of the file as a 4-byte length followed by the
	 * serialized bytes.
	 */
	public synchronized void appendObject(T o) throws IOException{
		RandomAccessFile access = getAccess();
		synchronized (access) {
			long position = access.length();
			byte[] bytes = object2bytes(o);
			access.seek(position);
			access.writeInt(bytes.length);
			access.write(bytes);
			// The position is added to the index only after both writes, so a failed write leaves
			// no index entry.
			addToIndex(position);			
		}
	}
	
	@SuppressWarnings("unchecked")
	public T getObject(int index){
		if(index>=0 && index < this.indexSize){
			try {
				RandomAccessFile access = getAccess();
				synchronized (access) {
					// Seeks to the start of the entry, where its 4-byte length prefix is.
					access.seek(this.index[index]);
					int size = access.readInt();
					byte[] obj = new byte[size];
					// A single read call fills the array only as far as the file delivers.
					access.read(obj);
					return (T)bytes2object(obj);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any read or deserialization error is printed and turns into a null result.
			return null;
		}
		throw new IndexOutOfBoundsException("Index must be between [0...+"	+(this.indexSize-1)+"]");
	}
	
	public Iterator<T> getIterator(){
		return new Iterator<T>(){

			int idx = 0;
			public void remove() {
				throw new UnsupportedOperationException();
			}

			public boolean hasNext() {
				// Reads indexSize live, so entries appended during iteration are also returned.
				return idx < indexSize;
			}

			public T next() {
				return getObject(idx++);
			}
			
		};
	}
	
	/**
	 * Removes the data file.
	 *
	 */
	public synchronized void clear(){
		try {
			if(access != null){
				access.close();
				access = null;
			}
			// The index is reset once the file is removed; a later append reopens an empty file.
			storageFile.delete();
			createIndex();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected RandomAccessFile getAccess() throws FileNotFoundException {
		if(access == null){
			// The file is opened lazily in read-write mode, which creates it if it does not exist.
			access = new RandomAccessFile(storageFile, "rw");
		}
		return access;
	}
	
	@SuppressWarnings("unchecked")
	protected byte[] object2bytes(T o) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(o);
		// The stream is closed before toByteArray so its buffered data is flushed into baos.
		oos.close();
		return baos.toByteArray();
	}
	
	protected T bytes2object(byte[] bytes) throws IOException{
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return (T)ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(access != null){
			try {
				access.close();
				access = null;				
			} catch (Exception e) {}
		}
		if(deleteOnFinalize){
			try {
				storageFile.delete();				
			} catch (Exception e) {}
		}
		super.finalize();
	}

	protected final synchronized void createIndex() {
		this.index = new long[idxBlockSize];
		this.indexSize = 0;
		if (storageFile == null || !storageFile.exists()) {
			return;
		}
		try {
			RandomAccessFile access = getAccess();
			access.seek(0);
			synchronized (access) {
				// Each step records the current position, then skips the 4-byte length and the
				// entry body.
				while(access.getFilePointer()<access.length()){
					addToIndex(access.getFilePointer());
					int size = access.readInt();
					access.skipBytes(size);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void addToIndex(long position){
		if(indexSize >= index.length){
			long[] oldIdx = index;
			// Grows by one block and copies the old entries over.
			index = new long[oldIdx.length + idxBlockSize];
			System.arraycopy(oldIdx, 0, index, 0, oldIdx.length);
		}
		index[indexSize++] = position;		
	}
}
