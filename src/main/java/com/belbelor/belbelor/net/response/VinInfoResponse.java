/*
 * Gson reply type for a VIN lookup holding three lists: label/value specification rows, recall
 * groups and service-bulletin groups. Gson fills the fields by matching JSON keys to field names.
 * The recall groups, their entries and the bulletin entries also implement Parcelable, where each
 * constructor reads fields in exactly the order writeToParcel writes them. The specification rows
 * and the bulletin groups themselves are not Parcelable.
 */
package com.belbelor.belbelor.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Vehicle report of a VIN: specifications, recalls and service bulletins.
 */
public class VinInfoResponse {

    /**
     * No SerializedName is used, so these field names must match the JSON keys exactly, such as
     * serviceBulletins; a mismatched key leaves its list null.
     */
    private List<VininfoBean> vininfo;
    private List<RecallBean> recall;
    private List<ServiceBulletinsBean> serviceBulletins;

    public List<VininfoBean> getVininfo() {
        return vininfo;
    }

    public List<RecallBean> getRecall() {
        return recall;
    }

    public List<ServiceBulletinsBean> getServiceBulletins() {
        return serviceBulletins;
    }

    /**
     * One specification row as a label and a value.
     */
    public static class VininfoBean {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A named group of recall entries that can be written to a Parcel: the name first, then the
     * typed list.
     */
    public static class RecallBean implements Parcelable {
        private String name;
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Reads in the order writeToParcel writes; swapping the two reads would misinterpret the
         * parcel's bytes.
         */
        protected RecallBean(Parcel in) {
            name = in.readString();
            // Each element is rebuilt through DataBean.CREATOR, which pairs with writeTypedList.
            data = in.createTypedArrayList(DataBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeTypedList(data);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0.
            return 0;
        }

        /**
         * Android finds a Parcelable's factory through this public static field named CREATOR.
         */
        public static final Creator<RecallBean> CREATOR = new Creator<RecallBean>() {
            @Override
            public RecallBean createFromParcel(Parcel in) {
                return new RecallBean(in);
            }

            @Override
            public RecallBean[] newArray(int size) {
                // Returns an array of the given size, with every slot null.
                return new RecallBean[size];
            }
        };

        /**
         * A single recall record of six strings, parcelled in declaration order.
         */
        public static class DataBean implements Parcelable {
            private String nhtsaCampaignNumber;
            private String subject;
            private String summary;
            private String consequence;
            private String correctiveAction;
            private String reportReceivedDate;

            public String getNhtsaCampaignNumber() {
                return nhtsaCampaignNumber;
            }

            public String getSubject() {
                return subject;
            }

            public String getSummary() {
                return summary;
            }

            public String getConsequence() {
                return consequence;
            }

            public String getCorrectiveAction() {
                return correctiveAction;
            }

            public String getReportReceivedDate() {
                return reportReceivedDate;
            }

            /**
             * Field order here must stay identical to writeToParcel below: campaign number,
             * subject, summary, consequence, corrective action, report date.
             */
            protected DataBean(Parcel in) {
                nhtsaCampaignNumber = in.readString();
                subject = in.readString();
                summary = in.readString();
                consequence = in.readString();
                correctiveAction = in.readString();
                reportReceivedDate = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes the same six fields in the order the Parcel constructor reads them.
                dest.writeString(nhtsaCampaignNumber);
                dest.writeString(subject);
                dest.writeString(summary);
                dest.writeString(consequence);
                dest.writeString(correctiveAction);
                dest.writeString(reportReceivedDate);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by RecallBean's createTypedArrayList to rebuild each entry.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };
        }
    }

    /**
     * A named group of bulletin entries; the group is not Parcelable, only its entries are.
     */
    public static class ServiceBulletinsBean {
        private String name;
        private List<DataBeanX> data;

        public String getName() {
            return name;
        }

        public List<DataBeanX> getData() {
            return data;
        }

        /**
         * A single bulletin of four strings, parcelled in declaration order.
         */
        public static class DataBeanX implements Parcelable {
            private String manufacturerCommunicationNumber;
            private String description;
            private String summary;
            private String communicationDate;

            public String getManufacturerCommunicationNumber() {
                return manufacturerCommunicationNumber;
            }

            public String getDescription() {
                return description;
            }

            public String getSummary() {
                return summary;
            }

            public String getCommunicationDate() {
                return communicationDate;
            }

            /**
             * Must mirror writeToParcel: communication number, description, summary, date.
             */
            protected DataBeanX(Parcel in) {
                manufacturerCommunicationNumber = in.readString();
                description = in.readString();
                summary = in.readString();
                communicationDate = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes the fields in the same order the Parcel constructor reads them.
                dest.writeString(manufacturerCommunicationNumber);
                dest.writeString(description);
                dest.writeString(summary);
                dest.writeString(communicationDate);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Factory Android uses to rebuild DataBeanX objects and arrays of them from a Parcel.
             */
            public static final Creator<DataBeanX> CREATOR = new Creator<DataBeanX>() {
                @Override
                public DataBeanX createFromParcel(Parcel in) {
                    return new DataBeanX(in);
                }

                @Override
                public DataBeanX[] newArray(int size) {
                    return new DataBeanX[size];
                }
            };
        }
    }
}
