/*
 * Parcelable story entry so it can travel in a Bundle. writeToParcel writes the four strings, and
 * CREATOR rebuilds the object by reading them back in that same order. There are no setters and no
 * public constructor, so instances come from reflective filling or from a Parcel.
 */
package com.zallavel.tools.infos;

import android.os.Parcel;
import android.os.Parcelable;

//当地人故事（Gson：story[]），作为Fragment参数传递
public class MyStoryInfo implements Parcelable {
    private String storyContent;
    private String storyImage;
    private String imageWidth;
    private String imageHeight;

    /**
     * The read order must match writeToParcel exactly; because every field is a String, swapping
     * two reads would silently mix up the values.
     */
    protected MyStoryInfo(Parcel in) {
        storyContent = in.readString();
        storyImage = in.readString();
        imageWidth = in.readString();
        imageHeight = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storyContent);
        dest.writeString(storyImage);
        dest.writeString(imageWidth);
        dest.writeString(imageHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyStoryInfo> CREATOR = new Creator<MyStoryInfo>() {
        @Override
        public MyStoryInfo createFromParcel(Parcel in) {
            return new MyStoryInfo(in);
        }

        @Override
        public MyStoryInfo[] newArray(int size) {
            return new MyStoryInfo[size];
        }
    };

    public String getStoryContent() {
        return storyContent;
    }

    public String getStoryImage() {
        return storyImage;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }
}
