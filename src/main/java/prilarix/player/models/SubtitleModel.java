package prilarix.player.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply of the subtitle search: data[].attributes{language, files[].file_id}. */
public class SubtitleModel {
    @SerializedName("data")
    private List<DataModel> dataModels;

    public List<DataModel> getDataModels() { return dataModels; }

    /** One subtitle found. */
    public static class DataModel {
        @SerializedName("attributes")
        private AttributesModel attributesModel;

        public AttributesModel getAttributesModel() { return attributesModel; }
    }

    /** Language and files of a subtitle found. */
    public static class AttributesModel {
        private String language;
        private List<FileModel> files;

        public String getLanguage() { return language; }
        public List<FileModel> getFiles() { return files; }
    }

    /** A downloadable subtitle file. */
    public static class FileModel {
        private int file_id;

        public int getFile_id() { return file_id; }
    }
}
