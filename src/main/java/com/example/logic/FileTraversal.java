/*
 * Parcelable holder for one image folder's name and its image paths, so a folder can be passed
 * between activities as an Intent extra; CREATOR rebuilds it.
 */
package com.example.logic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹: 文件夹名和其中图片的路径
 */
public class FileTraversal implements Parcelable {
	public String filename;
	public List<String> filecontent = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, name first and then the list, must match the read order in
		// createFromParcel.
		dest.writeString(filename);
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal ft = new FileTraversal();
			ft.filename = source.readString();
			// The strings are read into the list that the field initializer has already created.
			source.readStringList(ft.filecontent);
			return ft;
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
