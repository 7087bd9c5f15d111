{"count":3}
