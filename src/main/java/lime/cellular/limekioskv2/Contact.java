/*
 * Plain holder for a phone number and an integer id, with getters, setters and constructors taking
 * both, the phone alone, or neither.
 */
package lime.cellular.limekioskv2;

public class Contact {

	int _id;
	private String Phone;

	public int getID() {
		return this._id;
	}

	public void setID(int id) {
		this._id = id;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public Contact(int id, String _phone) {
		_id = id;
		Phone = _phone;
	}
	public Contact(){
		
	}
	public Contact(String _phone) {
		Phone = _phone;
	}

}
