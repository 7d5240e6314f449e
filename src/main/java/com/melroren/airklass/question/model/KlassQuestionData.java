/*
 * Holds a page of class questions as parsed by Gson from the question list response: the questions
 * plus data_count, count, max_page and has_own_question. Each QuestionDetail carries one question
 * with its poster, an optional video and a list of Answer entries, and adds two unannotated
 * fields, myUserId and queryString, that KlassQuestionRepository fills in after parsing.
 * isMyQuestion compares the stamped myUserId with the question's user_id. Every class defines
 * value equality and a 31-based hashCode over all of its fields, client-side ones included.
 */
package com.melroren.airklass.question.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class KlassQuestionData {

    public static final class QuestionDetail {
        @SerializedName("is_secret")
        private boolean isSecret;
        @SerializedName("question")
        private String question;
        @SerializedName("modified")
        private String modified;
        @SerializedName("user_id")
        private int userId;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("user_images")
        private Image userImages;
        @SerializedName("video")
        private Video video;
        @SerializedName("receive_notification")
        private boolean receiveNotification;
        @SerializedName("created")
        private String created;
        /**
         * Server id of the question from the "id" key; it is the first field compared in equals
         * and seeds hashCode.
         */
        @SerializedName("id")
        private int questionId;
        @SerializedName("deleted")
        private JSONObject deleted;
        @SerializedName("answers")
        private List<Answer> answers;
        /**
         * Signed-in user's id, set from the stored preference by the repository; -1 when no id is
         * stored, 0 if it was never set.
         */
        private int myUserId;
        /**
         * Search term attached to this question; the repository sets it to null on added and
         * edited questions, and it takes part in equals.
         */
        private String queryString;

        /**
         * True when the stamped myUserId equals the poster's user_id; for example userId 42 with
         * myUserId 42 gives true, while a question never stamped compares against 0.
         */
        public final boolean isMyQuestion() {
            return myUserId == userId;
        }

        public final boolean isSecret() {
            return isSecret;
        }

        public final String getQuestion() {
            return question;
        }

        public final Image getUserImages() {
            return userImages;
        }

        public final String getUserName() {
            return userName;
        }

        public final Video getVideo() {
            return video;
        }

        public final boolean isReceiveNotification() {
            return receiveNotification;
        }

        public final int getQuestionId() {
            return questionId;
        }

        public final List<Answer> getAnswers() {
            return answers;
        }

        public final String getQueryString() {
            return queryString;
        }

        public final void setMyUserId(int myUserId) {
            this.myUserId = myUserId;
        }

        public final void setQueryString(String queryString) {
            this.queryString = queryString;
        }

        public final String getModified() {
            return modified;
        }


        /**
         * Compares all fourteen fields, including the client-side myUserId and queryString, so the
         * same server question stamped for different users or queries is not equal. Nullable
         * references go through Intrinsics.areEqual, which treats two nulls as equal.
         */
        public boolean equals(Object other) {
            if (this == other) return true;

            if (!(other instanceof QuestionDetail)) return false;
            QuestionDetail that = (QuestionDetail) other;
            if (questionId != that.questionId) return false;
            if (userId != that.userId) return false;
            if (!Intrinsics.areEqual(userName, that.userName)) return false;
            if (!Intrinsics.areEqual(userImages, that.userImages)) return false;
            if (isSecret != that.isSecret) return false;
            if (!Intrinsics.areEqual(question, that.question)) return false;
            if (!Intrinsics.areEqual(modified, that.modified)) return false;
            if (receiveNotification != that.receiveNotification) return false;
            if (!Intrinsics.areEqual(created, that.created)) return false;
            if (!Intrinsics.areEqual(deleted, that.deleted)) return false;
            if (!Intrinsics.areEqual(answers, that.answers)) return false;
            if (!Intrinsics.areEqual(video, that.video)) return false;
            if (myUserId != that.myUserId) return false;
            return Intrinsics.areEqual(queryString, that.queryString);
        }

        /**
         * Folds fields in the same order as equals with multiplier 31; for example questionId 3
         * and userId 5 start at 31*3+5 = 98. userName, userImages, question, modified and created
         * are hashed without a null guard, so they must be non-null here, while deleted, answers,
         * video and queryString map null to 0.
         */
        public int hashCode() {
            int result = (31 * questionId) + userId;
            result = (31 * result) + userName.hashCode();
            result = (31 * result) + userImages.hashCode();
            result = (31 * result) + (isSecret ? 1 : 0);
            result = (31 * result) + question.hashCode();
            result = (31 * result) + modified.hashCode();
            result = (31 * result) + (receiveNotification ? 1 : 0);
            result = (31 * result) + created.hashCode();
            result = (31 * result) + (deleted == null ? 0 : deleted.hashCode());
            result = (31 * result) + (answers == null ? 0 : answers.hashCode());
            result = (31 * result) + (video == null ? 0 : video.hashCode());
            result = (31 * result) + myUserId;
            result = (31 * result) + (queryString == null ? 0 : queryString.hashCode());
            return result;
        }

        public String toString() {
            // Labels use the JSON key names rather than the Java field names, for example id= for
            // questionId.
            return "KlassQuestionDataDetail(id=" + this.questionId + ", user_id=" + this.userId + ", user_name=" + this.userName + ", user_images=" + this.userImages + ", is_secret=" + this.isSecret + ", question=" + this.question + ", modified=" + this.modified + ", receive_notification=" + this.receiveNotification + ", created=" + this.created + ", deleted=" + this.deleted + ", answers=" + this.answers + ", video=" + this.video + ", myUserId=" + this.myUserId + ", queryString=" + this.queryString + ")";
        }

        /**
         * Poster's image strings in three sizes from the sm, md and lg keys; only the small one
         * has a getter, the others appear only in equality, hashing and toString.
         */
        public static final class Image {
            @SerializedName("sm")
            private String small;
            @SerializedName("md")
            private String medium;
            @SerializedName("lg")
            private String large;

            public final String getSmall() {
                return small;
            }

            public boolean equals(Object other) {
                if (this == other) return true;

                if (!(other instanceof Image)) return false;
                Image that = (Image) other;
                if (!Intrinsics.areEqual(large, that.large)) return false;
                if (!Intrinsics.areEqual(medium, that.medium)) return false;
                return Intrinsics.areEqual(small, that.small);
            }

            public int hashCode() {
                // Hash order is large, medium, small, and all three must be non-null when this
                // runs.
                int result = (31 * large.hashCode()) + medium.hashCode();
                result = (31 * result) + small.hashCode();
                return result;
            }

            public String toString() {
                return "Image(lg=" + this.large + ", md=" + this.medium + ", sm=" + this.small + ")";
            }

        }

        /**
         * One answer under a question; its text comes from the "answer" key and is read through
         * getAnswer.
         */
        public static final class Answer {
            @SerializedName("image")
            private String image;
            @SerializedName("id")
            private int answerId;
            @SerializedName("modified")
            private String modified;
            @SerializedName("answer")
            private String text;
            @SerializedName("user_name")
            private String userName;
            @SerializedName("user_id")
            private int userId;
            @SerializedName("created")
            private String created;
            @SerializedName("name")
            private String name;
            private boolean secret;

            public final String getAnswer() {
                return text;
            }

            public final String getImage() {
                return image;
            }

            public final String getModified() {
                return modified;
            }

            public final String getName() {
                return name;
            }

            public final boolean isSecret() {
                return secret;
            }

            public final void setSecret(boolean secret) {
                this.secret = secret;
            }

            public boolean equals(Object other) {
                if (this == other) return true;

                if (!(other instanceof Answer)) return false;
                Answer that = (Answer) other;
                if (answerId != that.answerId) return false;
                if (!Intrinsics.areEqual(text, that.text)) return false;
                if (!Intrinsics.areEqual(modified, that.modified)) return false;
                if (!Intrinsics.areEqual(userName, that.userName)) return false;
                if (userId != that.userId) return false;
                if (!Intrinsics.areEqual(created, that.created)) return false;
                if (!Intrinsics.areEqual(image, that.image)) return false;
                if (!Intrinsics.areEqual(name, that.name)) return false;
                return secret == that.secret;
            }

            public int hashCode() {
                // All six string fields are hashed directly, so each must be non-null when
                // hashCode runs.
                int result = (31 * answerId) + text.hashCode();
                result = (31 * result) + modified.hashCode();
                result = (31 * result) + userName.hashCode();
                result = (31 * result) + userId;
                result = (31 * result) + created.hashCode();
                result = (31 * result) + image.hashCode();
                result = (31 * result) + name.hashCode();
                result = (31 * result) + (secret ? 1 : 0);
                return result;
            }

            public String toString() {
                return "KlassQuestionAnswerDataDetail(id=" + this.answerId + ", answer=" + this.text + ", modified=" + this.modified + ", user_name=" + this.userName + ", user_id=" + this.userId + ", created=" + this.created + ", image=" + this.image + ", name=" + this.name + ", isSecret=" + this.secret + ")";
            }

        }

        /**
         * Video a question is attached to, with its section title; videoId has no getter and only
         * drives equality, hashing and toString.
         */
        public static final class Video {
            @SerializedName("section_title")
            private String sectionTitle;
            @SerializedName("video_title")
            private String videoTitle;
            @SerializedName("video_id")
            private int videoId;

            public final String getSectionTitle() {
                return sectionTitle;
            }

            public final String getVideoTitle() {
                return videoTitle;
            }

            public boolean equals(Object other) {
                if (this == other) return true;

                if (!(other instanceof Video)) return false;
                Video that = (Video) other;
                if (videoId != that.videoId) return false;
                if (!Intrinsics.areEqual(videoTitle, that.videoTitle)) return false;
                return Intrinsics.areEqual(sectionTitle, that.sectionTitle);
            }

            public int hashCode() {
                // videoTitle and sectionTitle must be non-null here; videoId seeds the hash.
                int result = (31 * videoId) + videoTitle.hashCode();
                result = (31 * result) + sectionTitle.hashCode();
                return result;
            }

            public String toString() {
                return "KlassQuestionVideoDataDetail(video_id=" + this.videoId + ", video_title=" + this.videoTitle + ", section_title=" + this.sectionTitle + ")";
            }

        }

    }

    public final int getDataCount() {
        return dataCount;
    }

    /**
     * Server's has_own_question flag; false when the key is absent, since Gson leaves missing
     * primitives at their default.
     */
    public final boolean getHasOwnQuestion() {
        return hasOwnQuestion;
    }

    public final int getCount() {
        return count;
    }

    /**
     * May be null when the questions key is absent; hashCode requires it to be non-null.
     */
    public final List<QuestionDetail> getQuestions() {
        return questions;
    }


    /**
     * Compares all five fields, including maxPage, which has no getter; the questions list is
     * compared element by element through each QuestionDetail's equals.
     */
    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof KlassQuestionData)) return false;
        KlassQuestionData that = (KlassQuestionData) other;
        if (!Intrinsics.areEqual(questions, that.questions)) return false;
        if (dataCount != that.dataCount) return false;
        if (hasOwnQuestion != that.hasOwnQuestion) return false;
        if (maxPage != that.maxPage) return false;
        return count == that.count;
    }

    /**
     * Starts from the list's hash, which combines each QuestionDetail hash, then folds dataCount,
     * hasOwnQuestion, maxPage and count with multiplier 31; for example a list hash of 1,
     * dataCount 10, false, maxPage 2 and count 10 gives 41, 1271, 39403 and finally 1221503.
     */
    public int hashCode() {
        int result = (31 * questions.hashCode()) + dataCount;
        result = (31 * result) + (hasOwnQuestion ? 1 : 0);
        result = (31 * result) + maxPage;
        result = (31 * result) + count;
        return result;
    }

    public String toString() {
        return "KlassQuestionData(questions=" + this.questions + ", data_count=" + this.dataCount + ", has_own_question=" + this.hasOwnQuestion + ", maxPage=" + this.maxPage + ", count=" + this.count + ")";
    }

    @SerializedName("questions")
    private List<QuestionDetail> questions;
    @SerializedName("data_count")
    private int dataCount;
    @SerializedName("has_own_question")
    private boolean hasOwnQuestion;
    /**
     * Last page number from max_page; it has no getter and is only used in equals, hashCode and
     * toString.
     */
    @SerializedName("max_page")
    private int maxPage;
    @SerializedName("count")
    private int count;
}
