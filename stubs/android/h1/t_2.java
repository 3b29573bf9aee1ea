/*
 * A stand-in, not the real thing: Play services' request to resolve an account has no public
 * name. The project's AccountRequest only carries it and reads it back through CREATOR, so this
 * small parcelable holds the account in question.
 */
package h1;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** The account a sign-in request asks about. */
public final class t_2 extends AbstractSafeParcelable {
    private final Account account;

    public static final Parcelable.Creator<t_2> CREATOR = new Parcelable.Creator<t_2>() {
        @Override
        public t_2 createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            Account account = null;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 1) {
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new t_2(account);
        }

        @Override
        public t_2[] newArray(int size) {
            return new t_2[size];
        }
    };

    public t_2(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, account, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
