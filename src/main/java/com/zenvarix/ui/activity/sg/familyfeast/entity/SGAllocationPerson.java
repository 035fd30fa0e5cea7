/*
 * Carries one person's profile record between Android components by flattening it into a Parcel.
 * The record holds organisational codes with their display names, personal and contact details,
 * validity dates and a list of positions. writeToParcel writes every field in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * method bodies must always be changed together. Each nullable Long or Integer field is preceded
 * by a presence byte. The nested UserPositionVoListBean entries are written and read through their
 * own methods and CREATOR.
 */
package com.zenvarix.ui.activity.sg.familyfeast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Every field is public and mutable. Dates such as entryDate and birthDate are boxed Long, so an
 * absent value comes back from a parcel round trip as null rather than turning into 0.
 */
public class SGAllocationPerson implements Parcelable {
    public String id;
    public String userName;
    public String pernr;
    public Long entryDate;
    public String werks;
    public String werksName;
    public String btrtl;
    public String btrtlName;
    public String persg;
    public String persgName;
    public String persk;
    public String perskName;
    public String abkrs;
    public String abkrsName;
    public String surname;
    public String firstName;
    public Long birthDate;
    public String idcardNum;
    public String nationality;
    public String nationalityName;
    public String birthCountry;
    public String birthCountryName;
    public String birthProvince;
    public String birthProvinceName;
    public String maritalStatus;
    public String maritalStatusName;
    public String province;
    public String provinceName;
    public String city;
    public String district;
    public String nation;
    public String nationName;
    public String dispatchCompany;
    public String dispatchCompanyname;
    public String duty;
    public String dutyName;
    public String address;
    public String lastEducation;
    public String emergencyContact;
    public String emergencyNumber;
    public String fullName;
    public String sex;
    public String mobilePhone;
    /**
     * Boxed Integer rather than int, so null and 0 stay distinct through the parcel.
     */
    public Integer enableStatus;
    public Long beginDate;
    public Long endDate;
    public Long createDate;
    public String updateName;
    public Long updateDate;
    public String userType;
    public String positionCode;
    public String positionName;
    /**
     * Positions held by the person; may be null. writeTypedList and createTypedArrayList carry a
     * null list across as null and an empty list as empty.
     */
    public List<UserPositionVoListBean> userPositionVoList;

    /**
     * Leaves every field null, which writeToParcel accepts because strings, boxed numbers and the
     * list all have null handling.
     */
    public SGAllocationPerson() {
    }

    /**
     * Rebuilds an instance from a Parcel positioned at data written by writeToParcel. Reading is
     * purely positional, so a single read out of order or missing shifts every following field and
     * garbles the object or throws.
     */
    protected SGAllocationPerson(Parcel in) {
        id = in.readString();
        userName = in.readString();
        pernr = in.readString();
        // A leading byte of 0 means the writer had a null entryDate and no long follows; any other
        // byte means a long follows. The same check repeats for each boxed field below.
        if (in.readByte() == 0) {
            entryDate = null;
        } else {
            entryDate = in.readLong();
        }
        werks = in.readString();
        werksName = in.readString();
        btrtl = in.readString();
        btrtlName = in.readString();
        persg = in.readString();
        persgName = in.readString();
        persk = in.readString();
        perskName = in.readString();
        abkrs = in.readString();
        abkrsName = in.readString();
        surname = in.readString();
        firstName = in.readString();
        if (in.readByte() == 0) {
            birthDate = null;
        } else {
            birthDate = in.readLong();
        }
        idcardNum = in.readString();
        nationality = in.readString();
        nationalityName = in.readString();
        birthCountry = in.readString();
        birthCountryName = in.readString();
        birthProvince = in.readString();
        birthProvinceName = in.readString();
        maritalStatus = in.readString();
        maritalStatusName = in.readString();
        province = in.readString();
        provinceName = in.readString();
        city = in.readString();
        district = in.readString();
        nation = in.readString();
        nationName = in.readString();
        dispatchCompany = in.readString();
        dispatchCompanyname = in.readString();
        duty = in.readString();
        dutyName = in.readString();
        address = in.readString();
        lastEducation = in.readString();
        emergencyContact = in.readString();
        emergencyNumber = in.readString();
        fullName = in.readString();
        sex = in.readString();
        mobilePhone = in.readString();
        // Read with readInt, not readLong, to match the writeInt on the writing side; mixing the
        // widths would misalign the rest of the parcel.
        if (in.readByte() == 0) {
            enableStatus = null;
        } else {
            enableStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            beginDate = null;
        } else {
            beginDate = in.readLong();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        if (in.readByte() == 0) {
            createDate = null;
        } else {
            createDate = in.readLong();
        }
        updateName = in.readString();
        if (in.readByte() == 0) {
            updateDate = null;
        } else {
            updateDate = in.readLong();
        }
        userType = in.readString();
        positionCode = in.readString();
        positionName = in.readString();
        // Read last, matching the writeTypedList at the end of writeToParcel; each element is
        // built by UserPositionVoListBean.CREATOR.
        userPositionVoList = in.createTypedArrayList(UserPositionVoListBean.CREATOR);
    }

    /**
     * Used by the Parcelable framework, for example when the object is taken from an Intent or
     * Bundle, to rebuild instances and to allocate typed arrays.
     */
    public static final Creator<SGAllocationPerson> CREATOR = new Creator<SGAllocationPerson>() {
        @Override
        public SGAllocationPerson createFromParcel(Parcel in) {
            return new SGAllocationPerson(in);
        }

        @Override
        public SGAllocationPerson[] newArray(int size) {
            return new SGAllocationPerson[size];
        }
    };

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(pernr);
        // Example: a null entryDate writes only the byte 0, while entryDate 1000L writes the byte
        // 1 and then the long 1000, and the reader takes the matching branch.
        if (entryDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(entryDate);
        }
        dest.writeString(werks);
        dest.writeString(werksName);
        dest.writeString(btrtl);
        dest.writeString(btrtlName);
        dest.writeString(persg);
        dest.writeString(persgName);
        dest.writeString(persk);
        dest.writeString(perskName);
        dest.writeString(abkrs);
        dest.writeString(abkrsName);
        dest.writeString(surname);
        dest.writeString(firstName);
        if (birthDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(birthDate);
        }
        dest.writeString(idcardNum);
        dest.writeString(nationality);
        dest.writeString(nationalityName);
        dest.writeString(birthCountry);
        dest.writeString(birthCountryName);
        dest.writeString(birthProvince);
        dest.writeString(birthProvinceName);
        dest.writeString(maritalStatus);
        dest.writeString(maritalStatusName);
        dest.writeString(province);
        dest.writeString(provinceName);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(nation);
        dest.writeString(nationName);
        dest.writeString(dispatchCompany);
        dest.writeString(dispatchCompanyname);
        dest.writeString(duty);
        dest.writeString(dutyName);
        dest.writeString(address);
        dest.writeString(lastEducation);
        dest.writeString(emergencyContact);
        dest.writeString(emergencyNumber);
        dest.writeString(fullName);
        dest.writeString(sex);
        dest.writeString(mobilePhone);
        if (enableStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(enableStatus);
        }
        if (beginDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(beginDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endDate);
        }
        if (createDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDate);
        }
        dest.writeString(updateName);
        if (updateDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateDate);
        }
        dest.writeString(userType);
        dest.writeString(positionCode);
        dest.writeString(positionName);
        // Writes the list size, or a null marker, and then each element through
        // UserPositionVoListBean.writeToParcel.
        dest.writeTypedList(userPositionVoList);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Position entry nested inside the person. All five fields are strings, so none of them needs
     * a presence byte: writeString and readString already carry null.
     */
    public static class UserPositionVoListBean implements Parcelable {
        public String id;
        public String positionCode;
        public String positionName;
        public String positionFlag;
        public String enableStatus;

        public UserPositionVoListBean() {
        }

        /**
         * Reads the five strings in the same order writeToParcel writes them.
         */
        protected UserPositionVoListBean(Parcel in) {
            id = in.readString();
            positionCode = in.readString();
            positionName = in.readString();
            positionFlag = in.readString();
            enableStatus = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer class to build each list element.
         */
        public static final Creator<UserPositionVoListBean> CREATOR = new Creator<UserPositionVoListBean>() {
            @Override
            public UserPositionVoListBean createFromParcel(Parcel in) {
                return new UserPositionVoListBean(in);
            }

            @Override
            public UserPositionVoListBean[] newArray(int size) {
                return new UserPositionVoListBean[size];
            }
        };

        /**
         * Each element is embedded in the outer parcel. A field added here must therefore be read
         * at the same position in this class's Parcel constructor, or every outer-class field read
         * after the list would be shifted as well.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(positionCode);
            dest.writeString(positionName);
            dest.writeString(positionFlag);
            dest.writeString(enableStatus);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
