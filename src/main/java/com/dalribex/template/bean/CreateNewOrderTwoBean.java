/*
 * Holds the parsed reply of an order submission as plain mutable fields: an outer envelope with
 * code, message and data, a DataEntity with the order id, and inside it a BluetoothCmdEntity with
 * the plate, the two door command strings and a Bluetooth address. Every accessor reads or writes
 * one field directly, with no checks or copying, so a reader must handle null for anything the
 * reply left out.
 */
package com.dalribex.template.bean;

/** Reply of /order/submitNewOrder: the new order and the car's Bluetooth commands. */
public class CreateNewOrderTwoBean {

    private String code;
    private String message;
    /**
     * Null when the reply has no data object, so getData().getOrderId() needs a null check on data
     * first.
     */
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {

        private String orderId;
        /**
         * Null when the reply carries no command object; even when it is present, each of its
         * strings may still be null on its own.
         */
        private BluetoothCmdEntity bluetoothCmd;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public BluetoothCmdEntity getBluetoothCmd() {
            return bluetoothCmd;
        }

        public void setBluetoothCmd(BluetoothCmdEntity bluetoothCmd) {
            this.bluetoothCmd = bluetoothCmd;
        }

        public static class BluetoothCmdEntity {

            private String plateNumber;
            /**
             * The open and close commands are kept as opaque text; nothing here validates or
             * transforms them, so they reach the caller exactly as stored.
             */
            private String openDoor;
            private String closeDoor;
            private String btMac;

            public String getPlateNumber() {
                return plateNumber;
            }

            public void setPlateNumber(String plateNumber) {
                this.plateNumber = plateNumber;
            }

            public String getOpenDoor() {
                return openDoor;
            }

            public void setOpenDoor(String openDoor) {
                this.openDoor = openDoor;
            }

            public String getCloseDoor() {
                return closeDoor;
            }

            public void setCloseDoor(String closeDoor) {
                this.closeDoor = closeDoor;
            }

            public String getBtMac() {
                return btMac;
            }

            public void setBtMac(String btMac) {
                this.btMac = btMac;
            }
        }
    }
}
